package eldafen.mathieu.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import ores.mathieu.resource.VirtualResourcePack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the start-up job rests on: the scanner's lang matching and the rewriter's contexts (JSON written with ' for "). */
class ScannerRulesTest {

    /** Mods served from memory: mod id -> (data path -> json). */
    private final Map<String, Map<String, String>> mods = new HashMap<>();
    private final Map<String, JsonElement> pack = VirtualResourcePack.SERVER.getJsons();

    @BeforeEach
    void reset() {
        pack.clear();
        EldaFenScanner.FOUND_ALIASES.clear();
        EldaFenScanner.FOUND_TYPES.clear();
        EldaFenScanner.scannerImpl = new PlatformScanner() {
            public List<String> getAllModIds() {
                return new ArrayList<>(mods.keySet());
            }

            public void scanDataJsons(String modId, BiConsumer<String, InputStream> handler) {
                mods.get(modId).forEach((path, json) -> handler.accept(path, new ByteArrayInputStream(json.replace('\'', '"').getBytes())));
            }
        };
    }

    private void assertPack(String path, String json) {
        assertEquals(JsonParser.parseString(json.replace('\'', '"')), pack.get(path), path);
    }

    /** Runs the scanner with these mods' lang files (mod id -> json) behind the context class loader. */
    private void runScanner(Map<String, String> langs) {
        langs.keySet().forEach(modId -> mods.putIfAbsent(modId, Map.of()));
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new ClassLoader() {
            public InputStream getResourceAsStream(String name) {
                String json = langs.get(name.split("/")[1]);
                return json == null ? null : new ByteArrayInputStream(json.replace('\'', '"').getBytes());
            }
        });
        try {
            EldaFenScanner.run(false);
        } finally {
            Thread.currentThread().setContextClassLoader(context);
        }
    }

    @Test
    void scannerParsesAliasesAndKeepsOnlyKeysOfTheCreatableType() {
        runScanner(Map.of("thermal", "{'item.thermal.tin_powder': '', 'block.thermal.block_of_lead': '', 'block.thermal.tin_ingot': '',"
                + " 'item.thermal.block_of_tin': '', 'item.create.zinc_ingot': '', 'item.thermal.wrench': ''}"));
        assertEquals(Map.of("thermal:tin_powder", "tin_dust", "thermal:block_of_lead", "lead_block"), EldaFenScanner.FOUND_ALIASES);
        assertEquals(Map.of("thermal:tin_powder", "item", "thermal:block_of_lead", "block"), EldaFenScanner.FOUND_TYPES);
        assertEquals(List.of("lead_block", "tin_dust"), pack.get("data/ores/registry.json").getAsJsonObject()
                .getAsJsonArray("materials_registry").asList().stream().map(JsonElement::getAsString).sorted().toList());
    }

    @Test
    void scannerSkipsOresAndMinecraftAndWritesNothingWhenNothingIsFound() {
        mods.put("create", Map.of("data/create/recipe/a.json", "{'ingredient': 'create:zinc_ingot'}"));
        runScanner(Map.of("ores", "{'item.ores.zinc_ingot': ''}", "minecraft", "{'block.minecraft.zinc_block': ''}"));
        assertTrue(EldaFenScanner.FOUND_ALIASES.isEmpty());
        assertTrue(pack.isEmpty(), pack.toString());
    }

    @Test
    void rewriterTurnsIngredientsIntoTagsAndEverythingElseIntoTheOresItem() {
        EldaFenScanner.FOUND_ALIASES.putAll(Map.of("create:zinc_ingot", "zinc_ingot", "create:zinc_nugget", "zinc_nugget"));
        mods.put("create", Map.of(
                "data/create/recipe/mix.json", "{'ingredients': ['create:zinc_ingot', {'item': 'create:zinc_nugget'}], 'results': [{'id': 'create:zinc_ingot'}]}",
                "data/create/loot_table/a.json", "{'entries': [{'item': 'create:zinc_ingot'}]}",
                "data/create/advancement/a.json", "{'criteria': {'has': {'item': 'create:zinc_ingot'}}, 'icon': {'item': 'create:zinc_ingot'}}"));
        DataJsonRewriter.rewriteAll();
        assertPack("data/create/recipe/mix.json", "{'ingredients': ['#c:ingots/zinc', {'tag': 'c:nuggets/zinc'}], 'results': [{'id': 'ores:zinc_ingot'}]}");
        assertPack("data/create/loot_table/a.json", "{'entries': [{'item': 'ores:zinc_ingot'}]}");
        assertPack("data/create/advancement/a.json", "{'criteria': {'has': {'item': '#c:ingots/zinc'}}, 'icon': {'item': 'ores:zinc_ingot'}}");
        assertEquals(5, pack.size(), pack.keySet().toString()); // + the two item tags, no block tag
    }

    @Test
    void rewriterResolvesBareIdsLeavesUnifiedIdsAndKeepsTheItemWithoutTag() {
        EldaFenScanner.FOUND_ALIASES.putAll(Map.of("create:zinc_ingot", "zinc_ingot", "create:odd", "odd_thing"));
        mods.put("create", Map.of(
                "data/create/recipe/bare.json", "{'ingredient': 'zinc_ingot', 'catalyst': {'ingredient': 'create:odd'}}",
                "data/create/recipe/done.json", "{'ingredient': '#c:ingots/zinc', 'result': 'ores:zinc_ingot'}"));
        DataJsonRewriter.rewriteAll();
        assertPack("data/create/recipe/bare.json", "{'ingredient': '#c:ingots/zinc', 'catalyst': {'ingredient': 'ores:odd_thing'}}");
        assertEquals(List.of("data/c/tags/item/ingots/zinc.json", "data/create/recipe/bare.json"), List.copyOf(pack.keySet()));
    }
}
