package eldafen.mathieu;

import eldafen.mathieu.scanner.EldaFenScanner;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EldaFenCommon {

    public static final String MOD_ID = "eldafen";

    /**
     * Log output appears under "Ores Mods", not under the mod id.
     */
    public static final Logger LOGGER = LogManager.getLogger("Ores Mods");

    /**
     * Point d'entrée principal, partagé entre les plateformes.
     * @param callRegistration transmis tel quel au scanner global
     */
    public static void init(boolean callRegistration) {
        // Lance le scanner global
        EldaFenScanner.run(callRegistration);
    }
}
