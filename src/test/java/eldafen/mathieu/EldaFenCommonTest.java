package eldafen.mathieu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.core.registries.BuiltInRegistries;

import eldafen.mathieu.neoforge.scanner.NeoForgePlatformScanner;
import eldafen.mathieu.scanner.EldaFenScanner;

import org.junit.jupiter.api.Test;

class EldaFenCommonTest {

    @Test
    void initWithRegistrationMakesOresCoreRegisterTheFoundIds() throws Exception {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        try {
            Game.loadMods(Path.of(System.getProperty("mods")));
            EldaFenScanner.scannerImpl = new NeoForgePlatformScanner();
            EldaFenCommon.init(true);
            assertEquals(List.of("ores:tin_dust", "ores:tin_ingot", "ores:zinc_block", "ores:zinc_ingot", "ores:zinc_nugget"),
                    BuiltInRegistries.ITEM.entries().keySet().stream().map(Object::toString).filter(id -> id.startsWith("ores:")).sorted().toList());
        } finally {
            Thread.currentThread().setContextClassLoader(context);
        }
    }
}
