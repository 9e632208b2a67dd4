/*
 * Client-only NeoForge mod class under the shared MOD_ID, with a static FMLClientSetupEvent
 * listener; Dist.CLIENT keeps both from loading on a dedicated server.
 */
package eldafen.mathieu.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import eldafen.mathieu.EldaFenCommon;

@Mod(value = EldaFenCommon.MOD_ID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = EldaFenCommon.MOD_ID, value = Dist.CLIENT)
public class EldaFenClientNeoForge {

    public EldaFenClientNeoForge(ModContainer container) {
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
    }
}
