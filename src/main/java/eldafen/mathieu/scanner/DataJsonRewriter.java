/*
 * Rewrites other mods' data JSON so that references to duplicate items point at the canonical
 * "ores:" item or its unique tag, and stores the changed trees in VirtualResourcePack.SERVER under
 * their original paths. rewriteAll builds a replacement table from FOUND_ALIASES, asks the
 * installed PlatformScanner for every mod's data JSON, and walks each tree in place with
 * deepWalkAndContextualReplace; only files where something changed are stored. For each value, the
 * walk picks "#tag" or the plain id from the value's key, its parent key and the file path.
 * Finally, injectItemsIntoTags writes one tag file per unique tag, listing the duplicate ids.
 */
package eldafen.mathieu.scanner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ores.mathieu.api.OresCoreAPI;
import ores.mathieu.resource.VirtualResourcePack;

import eldafen.mathieu.EldaFenCommon;

public class DataJsonRewriter {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void rewriteAll() {
        // Keys are duplicate "namespace:path" ids; values are canonical paths without a namespace,
        // which get the "ores:" prefix below.
        Map<String, String> aliases = EldaFenScanner.FOUND_ALIASES;
        if (aliases.isEmpty()) return;

        // 1. Build the map: namespaced_id -> [ores_core_id, unique_tag]
        Map<String, ReplacementInfo> replacements = new HashMap<>();
        Set<String> modIdsToScan = new HashSet<>();

        for (Map.Entry<String, String> entry : aliases.entrySet()) {
            String namespacedId = entry.getKey();
            String canonicalId = entry.getValue();

            // Each key must contain a colon, because its namespace is cut at the first one.
            String ns = namespacedId.substring(0, namespacedId.indexOf(':'));
            // Ids in the mod's own namespaces are the canonical targets, so they are never mapped
            // to replacements.
            if (ns.equals("ores") || ns.equals("eldafen")) continue;

            modIdsToScan.add(ns);

            // Example: "examplemod:tin_ingot" -> "tin_ingot" gives the ores id "ores:tin_ingot";
            // an empty unique tag means only the plain id is ever written.
            String oresCoreId = "ores:" + canonicalId;
            String uniqueTag = OresCoreAPI.getUniqueTag(canonicalId);

            replacements.put(namespacedId, new ReplacementInfo(oresCoreId, uniqueTag));
        }

        PlatformScanner scanner = EldaFenScanner.scannerImpl;
        // Without an installed platform scanner, neither files nor tags are produced, because
        // injectItemsIntoTags is also skipped.
        if (scanner == null) return;

        // 2. Dynamically scan all mods
        List<String> allModIds = scanner.getAllModIds();

        // Single-element arrays let the lambda below increment counters, since captured locals
        // must be effectively final.
        final int[] rewrittenFiles = {0};
        final int[] totalReplacements = {0};

        for (String modId : allModIds) {
            // Skip our own libraries
            if (modId.equals("ores") || modId.equals("eldafen")) continue;

            scanner.scanDataJsons(modId, (resourcePath, inputStream) -> {
                // Only process "data/" files
                if (!resourcePath.startsWith("data/")) return;

                // Extract the namespace from the path (e.g., data/create/recipes/... -> create)
                String afterData = resourcePath.substring(5);
                String dataNamespace = afterData.contains("/") ? afterData.substring(0, afterData.indexOf('/')) : "";

                // Files in the mod's own namespaces are left as they are, even when another mod
                // ships them.
                if (dataNamespace.equals("ores") || dataNamespace.equals("eldafen")) return;

                // Skip clean vanilla Mineable tags
                if (modId.equals("minecraft") && (resourcePath.contains("/tags/block/mineable/") || resourcePath.contains("/tags/block/needs_"))) {
                    return;
                }

                // Closing the reader also closes the scanner's stream; any parse or rewrite error
                // skips only this file.
                try (Reader reader = new InputStreamReader(inputStream)) {
                    JsonElement json = GSON.fromJson(reader, JsonElement.class);
                    // An empty file parses to null and is skipped.
                    if (json == null) return;

                    // modId is passed as the default namespace for ids written without a colon.
                    boolean changed = deepWalkAndContextualReplace(json, null, replacements, modId, resourcePath, totalReplacements);
                    if (changed) {
                        VirtualResourcePack.SERVER.addJson(resourcePath, json);
                        rewrittenFiles[0]++;
                    }
                } catch (Exception ignored) {}
            });
        }

        EldaFenCommon.LOGGER.info("[ORES MODS] {} json modified", rewrittenFiles[0]);

        // Runs after every file has been processed and uses the same replacement table.
        injectItemsIntoTags(replacements);
    }

    // === DEEP WALK RECURSIVE ===
    // Keys whose values may be turned into tags
    private static final Set<String> TAG_CANDIDATE_KEYS = Set.of(
            "ingredient", "ingredients", "tag", "items", "item", "key", "blocks", "block", "fluid",
            "input", "inputs", "item_input", "main_input", "extra_input",
            "chemical_input", "secondary_input", "tertiary_input",
            "children", "biomes", "features", "values", "value"
    );

    // Contexts where the value always stays a plain item id
    private static final Set<String> EXCLUDED_CONTEXTS = Set.of(
            "result", "results", "output", "outputs", "loot_table", "icon", "transitional_item"
    );

    /**
     * Walks the tree recursively and edits it in place, returning true when any value in the
     * subtree was replaced. currentKey is the key the element sits under; arrays pass their own
     * key down to their elements, so an object inside "ingredients" sees "ingredients" as its
     * parent key.
     */
    private static boolean deepWalkAndContextualReplace(JsonElement element, String currentKey, Map<String, ReplacementInfo> replacements, String namespace, String filePath, int[] totalCounter) {
        boolean changed = false;

        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            // The keys are copied because the "item" case removes one key and adds "tag" while the
            // loop runs, which would otherwise modify the set being iterated.
            Set<String> keys = new HashSet<>(obj.keySet());

            for (String key : keys) {
                JsonElement val = obj.get(key);

                if (val.isJsonPrimitive() && val.getAsJsonPrimitive().isString()) {
                    String str = val.getAsString();
                    // Values that are already ores ids or common "#c:" tags are skipped.
                    if (str.startsWith("ores:") || str.startsWith("#c:")) continue;

                    ReplacementInfo info = findReplacement(str, replacements, namespace);

                    if (info != null) {
                        // Example in a recipe file: {"key":{"A":"examplemod:tin_ingot"}} makes "A"
                        // an ingredient because its parent is "key", so it becomes "#"+tag. Under
                        // "result" the same id would become "ores:tin_ingot".
                        boolean isIngredient = isIngredientContext(key, currentKey, filePath);

                        // Exclude results, outputs or loot (Always put into item)
                        if (EXCLUDED_CONTEXTS.contains(key) || (currentKey != null && EXCLUDED_CONTEXTS.contains(currentKey))) {
                            isIngredient = false;
                        }
                        // Loot tables and tags always use the item id
                        if (filePath.contains("/loot_table/") || filePath.contains("/tags/")) {
                            isIngredient = false;
                        }

                        if (isIngredient && !info.uniqueTag.isEmpty()) {
                            // An {"item": id} ingredient becomes {"tag": uniqueTag}, without "#",
                            // which is the object form. In advancements, the key is kept and
                            // "#"+tag is written instead.
                            if (key.equals("item") && !filePath.contains("/advancement/")) {
                                obj.remove(key);
                                obj.addProperty("tag", info.uniqueTag);
                            } else {
                                obj.addProperty(key, "#" + info.uniqueTag);
                            }
                        } else {
                            // Reached when the value is not an ingredient or no unique tag exists.
                            obj.addProperty(key, info.oresCoreId);
                        }

                        totalCounter[0]++;
                        changed = true;
                    }
                } else if (!val.isJsonNull()) {
                    // RECURSIVITY
                    changed |= deepWalkAndContextualReplace(val, key, replacements, namespace, filePath, totalCounter);
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray arr = element.getAsJsonArray();
            for (int i = 0; i < arr.size(); i++) {
                JsonElement val = arr.get(i);

                if (val.isJsonPrimitive() && val.getAsJsonPrimitive().isString()) {
                    String str = val.getAsString();
                    if (str.startsWith("ores:") || str.startsWith("#c:")) continue;

                    ReplacementInfo info = findReplacement(str, replacements, namespace);
                    if (info != null) {
                        // For array elements, only the enclosing key is checked; for example,
                        // "ingredients":["examplemod:tin_ingot"] becomes ["#"+tag].
                        boolean isIngredient = currentKey != null && TAG_CANDIDATE_KEYS.contains(currentKey);

                        // Exclude entry
                        if (currentKey != null && EXCLUDED_CONTEXTS.contains(currentKey)) isIngredient = false;
                        if (filePath.contains("/loot_table/") || filePath.contains("/tags/")) isIngredient = false;

                        if (isIngredient && !info.uniqueTag.isEmpty()) {
                            arr.set(i, new JsonPrimitive("#" + info.uniqueTag));
                        } else {
                            arr.set(i, new JsonPrimitive(info.oresCoreId));
                        }

                        totalCounter[0]++;
                        changed = true;
                    }
                } else if (!val.isJsonNull()) {
                    // RECURSIVITY
                    changed |= deepWalkAndContextualReplace(val, currentKey, replacements, namespace, filePath, totalCounter);
                }
            }
        }

        return changed;
    }

    /**
     * A value counts as an ingredient when its own key or its parent key is a tag candidate, or
     * when it sits directly under a recipe's "key" map.
     */
    private static boolean isIngredientContext(String key, String parentKey, String filePath) {
        if (TAG_CANDIDATE_KEYS.contains(key)) return true;
        if (parentKey != null && parentKey.equals("key") && filePath.contains("/recipe/")) return true;
        if (parentKey != null && TAG_CANDIDATE_KEYS.contains(parentKey)) return true;
        return false;
    }

    /**
     * Tries an exact match first; an id without a colon, such as "tin_ingot" in mod "examplemod",
     * is then retried as "examplemod:tin_ingot".
     */
    private static ReplacementInfo findReplacement(String value, Map<String, ReplacementInfo> replacements, String defaultNamespace) {
        ReplacementInfo info = replacements.get(value);
        if (info != null) return info;

        if (!value.contains(":")) {
            info = replacements.get(defaultNamespace + ":" + value);
            if (info != null) return info;
        }

        return null;
    }

    // === JSON TAG CREATION ===

    private static void injectItemsIntoTags(Map<String, ReplacementInfo> replacements) {
        // Several duplicate ids can share one unique tag, so they are grouped into a single values
        // list.
        Map<String, List<String>> tagToItems = new HashMap<>();
        Map<String, String> tagToType = new HashMap<>();

        for (Map.Entry<String, ReplacementInfo> entry : replacements.entrySet()) {
            String namespacedId = entry.getKey();
            ReplacementInfo info = entry.getValue();

            if (info.uniqueTag.isEmpty()) continue;

            tagToItems.computeIfAbsent(info.uniqueTag, k -> new ArrayList<>()).add(namespacedId);

            // Types default to "item"; if ids sharing a tag have different types, the one
            // processed last wins, in HashMap order.
            String type = EldaFenScanner.FOUND_TYPES.getOrDefault(namespacedId, "item");
            tagToType.put(info.uniqueTag, type);
        }

        for (Map.Entry<String, List<String>> entry : tagToItems.entrySet()) {
            String uniqueTag = entry.getKey();
            List<String> items = entry.getValue();

            int colonIdx = uniqueTag.indexOf(':');
            // A tag without a namespace separator cannot be turned into a file path and is
            // skipped.
            if (colonIdx < 0) continue;
            String tagNamespace = uniqueTag.substring(0, colonIdx);
            String tagPath = uniqueTag.substring(colonIdx + 1);

            String type = tagToType.getOrDefault(uniqueTag, "item");

            JsonObject tagJson = new JsonObject();
            // "replace": false makes these values merge with other definitions of the same tag
            // instead of replacing them.
            tagJson.addProperty("replace", false);
            JsonArray values = new JsonArray();
            for (String item : items) values.add(item);
            tagJson.add("values", values);

            // Example: tag "ns:a/b" is written to "data/ns/tags/item/a/b.json".
            String itemTagPath = "data/" + tagNamespace + "/tags/item/" + tagPath + ".json";
            VirtualResourcePack.SERVER.addJson(itemTagPath, tagJson);

            // For block-typed ids, the same JSON object is also written as a block tag at the
            // matching path.
            if (type.equals("block")) {
                String blockTagPath = "data/" + tagNamespace + "/tags/block/" + tagPath + ".json";
                VirtualResourcePack.SERVER.addJson(blockTagPath, tagJson);
            }
        }
    }

    /**
     * Pairs the canonical "ores:" id with its unique tag; an empty tag means only the plain id is
     * used, and no tag file is written.
     */
    static class ReplacementInfo {
        final String oresCoreId;
        final String uniqueTag;

        ReplacementInfo(String oresCoreId, String uniqueTag) {
            this.oresCoreId = oresCoreId;
            this.uniqueTag = uniqueTag;
        }
    }
}
