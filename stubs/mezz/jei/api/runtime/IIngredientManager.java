// Stand-in for JEI's ingredient manager: the item stacks that JEI's list shows.
package mezz.jei.api.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class IIngredientManager {

    private final List<ItemStack> stacks = new ArrayList<>();

    public List<ItemStack> getAllItemStacks() {
        return stacks;
    }

    public <V> void removeIngredientsAtRuntime(Class<V> type, Collection<V> ingredients) {
        for (V ingredient : ingredients) {
            stacks.removeIf(stack -> stack.getItem() == ((ItemStack) ingredient).getItem());
        }
    }
}
