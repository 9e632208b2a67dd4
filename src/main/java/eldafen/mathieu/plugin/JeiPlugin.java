/*
 * JEI plugin that, while recipes are registered, removes every item listed as a key in the
 * scanner's FOUND_ALIASES from JEI's ingredient list and logs how many were hidden. Ids that do
 * not resolve to a registered item, or that resolve to air, are skipped.
 */
package eldafen.mathieu.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import eldafen.mathieu.EldaFenCommon;
import eldafen.mathieu.scanner.EldaFenScanner;

@mezz.jei.api.JeiPlugin
public class JeiPlugin implements IModPlugin {

    @Override
    public Identifier getPluginUid() {
        // Unique plugin id under the mod's own namespace, for example "eldafen:jei_plugin".
        return Identifier.fromNamespaceAndPath(EldaFenCommon.MOD_ID, "jei_plugin");
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Si le scanner n'a pas encore rempli les doublons, on annule
        if (EldaFenScanner.FOUND_ALIASES.isEmpty()) return;

        List<ItemStack> hiddenItems = new ArrayList<>();

        // On extrait les items qu'on a détectés comme doublons
        EldaFenScanner.FOUND_ALIASES.keySet().forEach(alias -> {
            // getOptional is empty for ids that have no registered item, so those aliases are
            // quietly ignored.
            Optional<Item> opt = BuiltInRegistries.ITEM.getOptional(Identifier.parse(alias));
            if (opt.isPresent()) {
                Item item = opt.get();
                // Air stacks are empty and are not collected.
                if (item != Items.AIR) {
                    hiddenItems.add(new ItemStack(item));
                }
            }
        });

        // On efface ces items de JEI dynamiquement
        if (!hiddenItems.isEmpty()) {
            // Removal is done in one batch call, and only when at least one stack was collected.
            registration.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hiddenItems);
            EldaFenCommon.LOGGER.info("[ORES MODS] Hidden {} duplicated item(s) from JEI", hiddenItems.size());
        }
    }
}
