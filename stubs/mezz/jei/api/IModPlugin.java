// Stand-in for JEI's IModPlugin.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.Identifier;

public interface IModPlugin {

    Identifier getPluginUid();

    default void registerRecipes(IRecipeRegistration registration) {
    }
}
