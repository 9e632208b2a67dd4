// Stand-in for Ores Core's virtual resource pack: the JSON files it serves, by path.
package ores.mathieu.resource;

import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonElement;

public class VirtualResourcePack {

    public static final VirtualResourcePack SERVER = new VirtualResourcePack();

    private final Map<String, JsonElement> jsons = new TreeMap<>();

    public void addJson(String path, JsonElement json) {
        jsons.put(path, json);
    }

    public Map<String, JsonElement> getJsons() {
        return jsons;
    }
}
