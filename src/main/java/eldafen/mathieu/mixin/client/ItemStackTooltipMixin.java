/*
 * Adds two translated lines to an item's tooltip when that item's registry id is a key in the
 * scanner's FOUND_ALIASES map: a dark red duplicate warning, then a gray italic "unified" status.
 * It runs after ItemStack.getTooltipLines has built its list. It depends on the scanner having
 * filled the map, and it leaves every tooltip unchanged while the map is empty.
 */
package eldafen.mathieu.mixin.client;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import eldafen.mathieu.scanner.EldaFenScanner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackTooltipMixin {

    /**
     * Injecting at RETURN gives access to the finished list through cir.getReturnValue; the lines
     * are appended to that same list object, so no new return value is set.
     */
    @Inject(method = "getTooltipLines", at = @At("RETURN"))
    private void eldafen$addUnifiedTooltip(Item.TooltipContext context, Player player, TooltipFlag flag, CallbackInfoReturnable<List<Component>> cir) {
        // Sécurité si le scanner n'a pas encore tourné
        if (EldaFenScanner.FOUND_ALIASES.isEmpty()) return;

        // The double cast through Object is how a mixin refers to its target instance, since the
        // compiler does not see the mixin class as an ItemStack.
        ItemStack self = (ItemStack) (Object) this;
        Identifier id = BuiltInRegistries.ITEM.getKey(self.getItem());
        // Keys of FOUND_ALIASES are compared as full "namespace:path" strings, for example
        // "examplemod:tin_ingot".
        String fullId = id.toString();

        // Si l'item fait partie des doublons détectés par le scanner
        if (EldaFenScanner.FOUND_ALIASES.containsKey(fullId)) {
            List<Component> tooltip = cir.getReturnValue();

            // Ajoute l'avertissement de doublon traduit
            tooltip.add(Component.translatable("tooltip.eldafen.duplicate_item")
                    .withStyle(Style.EMPTY.withColor(ChatFormatting.DARK_RED)));

            // Ajoute le statut "Unifié"
            tooltip.add(Component.translatable("tooltip.eldafen.unified_by")
                    .withStyle(Style.EMPTY.withColor(ChatFormatting.GRAY).withItalic(true)));
        }
    }
}
