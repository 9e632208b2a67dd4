// Stand-in host: the game's part, loaded through the launcher's weaving class loader; loads the mods and plays NeoForge, Ores Core and JEI.
package host;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import ores.mathieu.registry.RegistrationHandler;
import ores.mathieu.resource.VirtualResourcePack;

import eldafen.mathieu.neoforge.EldaFenClientNeoForge;
import eldafen.mathieu.neoforge.EldaFenNeoForge;
import eldafen.mathieu.plugin.JeiPlugin;

public class Game {

    /** Un dossier de mod vu comme fichier de mod NeoForge. */
    public record ModFolder(String modId, Path root) implements IModFileInfo, IModInfo, IModFile {

        public List<IModInfo> getMods() {
            return List.of(this);
        }

        public IModFile getFile() {
            return this;
        }

        public String getModId() {
            return modId;
        }

        public Path findResource(String... path) {
            return root.resolve(String.join("/", path));
        }
    }

    public static void run(Path modsDir) throws Exception {
        loadMods(modsDir);

        // NeoForge : construction des classes @Mod, puis FMLClientSetupEvent
        new EldaFenNeoForge(new IEventBus() {});
        new EldaFenClientNeoForge(new ModContainer());
        for (Method method : EldaFenClientNeoForge.class.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)) {
                method.setAccessible(true);
                method.invoke(null, new FMLClientSetupEvent());
            }
        }

        // Ores Core : enregistrement de ses items
        RegistrationHandler.registerAll();

        VirtualResourcePack.SERVER.getJsons().forEach((path, json) -> System.out.println("[SERVER PACK] " + path + " " + json));

        // Infobulles : chaque ligne avec sa couleur et son italique
        Item.TooltipContext context = new Item.TooltipContext() {};
        TooltipFlag flag = new TooltipFlag() {};
        BuiltInRegistries.ITEM.entries().forEach((id, item) -> {
            List<String> lines = new ArrayList<>();
            for (Component line : new ItemStack(item).getTooltipLines(context, null, flag)) {
                lines.add(line.getString() + " " + line.getStyle());
            }
            System.out.println("[TOOLTIP] " + id + ": " + String.join(" | ", lines));
        });

        // JEI : sa liste d'ingrédients, puis le plug-in @JeiPlugin du mod
        IIngredientManager manager = new IIngredientManager();
        BuiltInRegistries.ITEM.entries().values().forEach(item -> manager.getAllItemStacks().add(new ItemStack(item)));
        IModPlugin plugin = new JeiPlugin();
        System.out.println("[JEI] plugin " + plugin.getPluginUid());
        plugin.registerRecipes(() -> manager);
        System.out.println("[JEI] list " + manager.getAllItemStacks().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList());
    }

    /** Each mod folder: in ModList and the context class loader, its lang file for Component, an item per item/block key. */
    public static void loadMods(Path modsDir) throws IOException {
        loadLang(new String(Game.class.getResourceAsStream("/assets/eldafen/lang/en_us.json").readAllBytes(), StandardCharsets.UTF_8));
        List<URL> folders = new ArrayList<>();
        try (Stream<Path> dirs = Files.list(modsDir)) {
            for (Path dir : dirs.filter(Files::isDirectory).sorted().toList()) {
                String modId = dir.getFileName().toString();
                folders.add(dir.toUri().toURL());
                ModList.get().getModFiles().add(new ModFolder(modId, dir));
                Path lang = dir.resolve("assets/" + modId + "/lang/en_us.json");
                if (!Files.exists(lang)) continue;
                for (String key : loadLang(Files.readString(lang))) {
                    String[] parts = key.split("\\.", 3);
                    if (parts.length == 3 && parts[1].equals(modId) && (parts[0].equals("item") || parts[0].equals("block"))) {
                        BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath(modId, parts[2]), new Item());
                    }
                }
            }
        }
        Thread.currentThread().setContextClassLoader(new URLClassLoader(folders.toArray(URL[]::new), Thread.currentThread().getContextClassLoader()));
    }

    private static Set<String> loadLang(String text) {
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        json.entrySet().forEach(entry -> Component.LANG.put(entry.getKey(), entry.getValue().getAsString()));
        return json.keySet();
    }
}
