/*
 * NeoForge entry point that installs the NeoForge scanner implementation, then runs the shared
 * initialisation with registration turned off.
 */
package eldafen.mathieu.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import eldafen.mathieu.EldaFenCommon;
import eldafen.mathieu.neoforge.scanner.NeoForgePlatformScanner;
import eldafen.mathieu.scanner.EldaFenScanner;

@Mod(EldaFenCommon.MOD_ID)
public class EldaFenNeoForge {

    public EldaFenNeoForge(IEventBus modEventBus) {
        // 1. Charger le scanner spécifique à NeoForge
        EldaFenScanner.scannerImpl = new NeoForgePlatformScanner();

        // 2. Point d'entrée commun
        EldaFenCommon.init(false);
    }
}
