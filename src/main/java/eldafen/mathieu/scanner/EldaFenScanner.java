/*
 * Finds items that other mods already provide for names that ORES CORE can create, and records
 * them. It reads each mod's en_us lang file and keeps keys whose id is in OresCoreAPI's creatable
 * map and whose type prefix matches that entry's first word. Each match goes into the shared
 * static maps, keyed "modid:id", and its canonical id into a set. If the set is not empty, it
 * becomes a materials_registry JSON in the server virtual pack. Then the registry is reloaded,
 * DataJsonRewriter.rewriteAll runs and, when asked, resources are registered.
 */
package eldafen.mathieu.scanner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ores.mathieu.api.OresCoreAPI;
import ores.mathieu.resource.VirtualResourcePack;

import eldafen.mathieu.EldaFenCommon;

public class EldaFenScanner {

	/**
	 * Must be set by the platform before run; while it is null, run returns at once and leaves
	 * both maps as they were.
	 */
	public static PlatformScanner scannerImpl;

	/**
	 * Cleared at the start of each run that gets past the null check, so it holds only the latest
	 * scan's matches.
	 */
	public static final Map<String, String> FOUND_ALIASES = new HashMap<>();
	public static final Map<String, String> FOUND_TYPES = new HashMap<>();

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public static void run(boolean callRegistration) {
		if (scannerImpl == null) return;

		FOUND_ALIASES.clear();
		FOUND_TYPES.clear();

		createEmptyRegistryIfNotExists();

		Map<String, String> creatableIds = OresCoreAPI.getCreatableIds();
		if (creatableIds == null || creatableIds.isEmpty()) return;

		EldaFenCommon.LOGGER.info("[ORES MODS] {} item(s) demanded to ORES CORE", creatableIds.size());

		Set<String> discoveredIds = new HashSet<>();

		List<String> modIds = scannerImpl.getAllModIds();
		EldaFenCommon.LOGGER.info("[ORES MODS] {} mods scanned", modIds.size());

		for (String modId : modIds) {
			if (modId.equals("ores") || modId.equals("eldafen") || modId.equals("minecraft")) continue;

			try {
				String resourcePath = "assets/" + modId + "/lang/en_us.json";
				InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourcePath);

				if (is != null) {
					try (Reader reader = new InputStreamReader(is)) {
						JsonObject json = GSON.fromJson(reader, JsonObject.class);

						// Lang keys have the form "<type>.<modid>.<id>"
						for (String key : json.keySet()) {
							// The limit of 3 keeps dots inside the id, so "block.foo.copper.ore"
							// gives type "block", mod "foo" and id "copper.ore".
							String[] parts = key.split("\\.", 3);
							if (parts.length == 3 && parts[1].equals(modId)) {
								String typePrefix = parts[0];
								String id = parts[2];

								String mapValue = creatableIds.get(id);
								if (mapValue != null) {
									// The base type is the text before the first space, so "item
									// (alias: copper)" gives "item".
									String baseType = mapValue.contains(" ") ? mapValue.substring(0, mapValue.indexOf(" ")) : mapValue;

									if (baseType.equals(typePrefix)) {
										String canonicalId;
										if (mapValue.contains("(alias: ")) {
											// The offset 8 is the length of "(alias: ", so "item
											// (alias: copper)" yields "copper"; without a closing
											// parenthesis the rest of the value is taken.
											int start = mapValue.indexOf("(alias: ") + 8;
											int end = mapValue.indexOf(")", start);
											if (end < 0) end = mapValue.length();
											canonicalId = mapValue.substring(start, end);
										} else {
											canonicalId = id;
										}

										// Several mods matching the same canonical id add it to
										// the set only once.
										discoveredIds.add(canonicalId);
										FOUND_ALIASES.put(modId + ":" + id, canonicalId);
										// Stockage du type précis
										FOUND_TYPES.put(modId + ":" + id, typePrefix);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// A missing or malformed lang file only logs, and the loop moves on to the next
				// mod.
				EldaFenCommon.LOGGER.warn("[ORES MODS] Could not read the lang file of {}: {}", modId, e.toString());
			}
		}

		EldaFenCommon.LOGGER.info("[ORES MODS] {} duplicated item(s) found", discoveredIds.size());

		// With no match, nothing is published, reloaded or registered.
		if (!discoveredIds.isEmpty()) {
			JsonObject registryObj = new JsonObject();
			JsonArray materialsArray = new JsonArray();
			for (String id : discoveredIds) {
				materialsArray.add(id);
			}
			registryObj.add("materials_registry", materialsArray);

			VirtualResourcePack.SERVER.addJson("data/ores/registry.json", registryObj);

			try {
				// An IllegalStateException here is swallowed, so the rewrite and registration
				// steps still run.
				OresCoreAPI.reloadRegistry();
			} catch (IllegalStateException ignored) {}

			DataJsonRewriter.rewriteAll();

			if (callRegistration) {
				try {
					OresCoreAPI.registerResources();
				} catch (IllegalStateException ignored) {}
			}
		}
	}

	/**
	 * Writes config/ores/registry.json with three empty arrays only when it is absent; an
	 * IOException leaves no file and is ignored.
	 */
	private static void createEmptyRegistryIfNotExists() {
		Path configDir = Paths.get("config", "ores");
		Path registryFile = configDir.resolve("registry.json");

		if (!Files.exists(registryFile)) {
			try {
				Files.createDirectories(configDir);
				JsonObject emptyRegistry = new JsonObject();
				emptyRegistry.add("materials_registry", new JsonArray());
				emptyRegistry.add("ore_generation", new JsonArray());
				emptyRegistry.add("stones_replacement", new JsonArray());

				try (FileWriter writer = new FileWriter(registryFile.toFile())) {
					GSON.toJson(emptyRegistry, writer);
				}
			} catch (IOException ignored) {}
		}
	}
}
