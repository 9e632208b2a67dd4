// Stand-in for Ores Core's API: the ids it can create from its materials and types, their tags, and the ids its registry asks for.
package ores.mathieu.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import ores.mathieu.registry.RegistrationHandler;
import ores.mathieu.resource.VirtualResourcePack;

public class OresCoreAPI {

    private static final List<String> MATERIALS = List.of("tin", "lead", "silver", "zinc");

    // Pour chaque type : motif d'id, genre, tag unique, motif d'alias compatible (null si aucun)
    private static final String[][] TYPES = {
            {"%s_ingot", "item", "c:ingots/%s", null},
            {"%s_nugget", "item", "c:nuggets/%s", null},
            {"%s_dust", "item", "c:dusts/%s", "%s_powder"},
            {"raw_%s", "item", "c:raw_materials/%s", null},
            {"%s_block", "block", "c:storage_blocks/%s", "block_of_%s"},
    };

    /** Ids demandés par le registre (config et pack serveur), que RegistrationHandler crée. */
    public static final Set<String> REGISTRY = new LinkedHashSet<>();

    public static Map<String, String> getCreatableIds() {
        Map<String, String> ids = new LinkedHashMap<>();
        for (String material : MATERIALS) {
            for (String[] type : TYPES) {
                String id = type[0].formatted(material);
                ids.put(id, type[1]);
                if (type[3] != null) ids.put(type[3].formatted(material), type[1] + " (alias: " + id + ")");
            }
        }
        return ids;
    }

    public static String getUniqueTag(String id) {
        for (String material : MATERIALS) {
            for (String[] type : TYPES) {
                if (type[0].formatted(material).equals(id)) return type[2].formatted(material);
            }
        }
        return "";
    }

    public static void reloadRegistry() {
        REGISTRY.clear();
        Path config = Path.of("config", "ores", "registry.json");
        try {
            if (Files.exists(config)) addMaterials(JsonParser.parseString(Files.readString(config)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        addMaterials(VirtualResourcePack.SERVER.getJsons().get("data/ores/registry.json"));
    }

    private static void addMaterials(JsonElement registry) {
        if (registry != null && registry.getAsJsonObject().has("materials_registry")) {
            registry.getAsJsonObject().getAsJsonArray("materials_registry").forEach(id -> REGISTRY.add(id.getAsString()));
        }
    }

    public static void registerResources() {
        RegistrationHandler.registerAll();
    }
}
