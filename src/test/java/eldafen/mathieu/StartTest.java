package eldafen.mathieu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The host's start on stubs/mods as README's start command runs it (a subprocess: Mixin boots once per JVM). */
class StartTest {

    private static final Path RUN = Path.of("start");
    private static String output;

    @BeforeAll
    static void start() throws Exception {
        Files.deleteIfExists(RUN.resolve("config/ores/registry.json"));
        Files.createDirectories(RUN);
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dlog4j2.level=INFO",
                "-cp", System.getProperty("java.class.path"), "host.Launcher", System.getProperty("mods"))
                .directory(RUN.toFile()).redirectErrorStream(true).start();
        output = new String(process.getInputStream().readAllBytes()).replace('"', '\'');
        assertEquals(0, process.waitFor(), output);
    }

    private static void assertPrints(String... lines) {
        for (String line : lines) {
            assertTrue(output.contains(line + "\n"), line + "\nnot in:\n" + output);
        }
    }

    @Test
    void startUpUnifiesTheDuplicatesThroughOresCore() {
        assertPrints("[ORES MODS] 28 item(s) demanded to ORES CORE", "[ORES MODS] 2 mods scanned",
                "[ORES MODS] 5 duplicated item(s) found", "[ORES MODS] 4 json modified",
                "[SERVER PACK] data/ores/registry.json {'materials_registry':['tin_ingot','zinc_block','tin_dust','zinc_ingot','zinc_nugget']}",
                "[SERVER PACK] data/create/recipe/zinc_block.json {'type':'minecraft:crafting_shaped','pattern':['ZZZ','ZZZ','ZZZ'],"
                        + "'key':{'Z':{'tag':'c:ingots/zinc'}},'result':{'id':'ores:zinc_block','count':1}}",
                "[SERVER PACK] data/thermal/recipe/tin_ingot_from_powder.json {'type':'minecraft:smelting','ingredient':'#c:dusts/tin',"
                        + "'result':'ores:tin_ingot','experience':0.5,'cookingtime':200}",
                "[SERVER PACK] data/create/loot_table/blocks/zinc_block.json {'type':'minecraft:block','pools':[{'rolls':1,"
                        + "'entries':[{'type':'minecraft:item','name':'ores:zinc_block'}]}]}",
                "[SERVER PACK] data/c/tags/item/ingots.json {'replace':false,'values':['ores:tin_ingot']}",
                "[SERVER PACK] data/c/tags/item/ingots/zinc.json {'replace':false,'values':['create:zinc_ingot']}",
                "[SERVER PACK] data/c/tags/item/dusts/tin.json {'replace':false,'values':['thermal:tin_powder']}",
                "[SERVER PACK] data/c/tags/block/storage_blocks/zinc.json {'replace':false,'values':['create:zinc_block']}");
        assertTrue(Files.exists(RUN.resolve("config/ores/registry.json")));
    }

    @Test
    void duplicatesGetTheTwoTooltipLines() {
        assertPrints("[TOOLTIP] create:zinc_ingot: Zinc Ingot Style[color=null, italic=false]"
                        + " | Duplicate item: replaced by Ores Core Style[color=DARK_RED, italic=false] | Unified by EldaFen Style[color=GRAY, italic=true]",
                "[TOOLTIP] create:wrench: Wrench Style[color=null, italic=false]");
    }

    @Test
    void jeiHidesTheDuplicates() {
        assertPrints("[JEI] plugin eldafen:jei_plugin", "[ORES MODS] Hidden 5 duplicated item(s) from JEI",
                "[JEI] list [create:wrench, ores:tin_ingot, ores:zinc_block, ores:tin_dust, ores:zinc_ingot, ores:zinc_nugget]");
    }
}
