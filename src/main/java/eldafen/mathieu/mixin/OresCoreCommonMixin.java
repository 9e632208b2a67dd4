/*
 * Mixin on RegistrationHandler that places a static callback at the very start of registerAll, so
 * the callback runs before any of that method's own statements.
 */
package eldafen.mathieu.mixin;

import ores.mathieu.registry.RegistrationHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RegistrationHandler.class)
public class OresCoreCommonMixin {

    /**
     * remap = false keeps the target name exactly as written, because registerAll belongs to a mod
     * class rather than to mapped game code.
     */
    @Inject(method = "registerAll", at = @At("HEAD"), remap = false)
    private static void onRegisterAll(CallbackInfo ci) {
    }
}
