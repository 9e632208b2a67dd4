// Stand-in for Ores Core's registration: an ores:<id> item for each id of its registry.
package ores.mathieu.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import ores.mathieu.api.OresCoreAPI;

public class RegistrationHandler {

    public static void registerAll() {
        for (String id : OresCoreAPI.REGISTRY) {
            Identifier key = Identifier.fromNamespaceAndPath("ores", id);
            if (BuiltInRegistries.ITEM.getOptional(key).isEmpty()) {
                BuiltInRegistries.ITEM.register(key, new Item());
            }
        }
    }
}
