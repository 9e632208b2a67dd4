// Stand-in for Minecraft's ItemStack: its tooltip starts with the item's name.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class ItemStack {

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("item." + id.namespace() + "." + id.path()));
        return lines;
    }
}
