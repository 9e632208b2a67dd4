/*
 * Implements the platform scanner for NeoForge: it lists loaded mod ids and, for one mod, finds
 * its "data" directories and passes every JSON file under them to a handler along with a
 * "data/..." relative path. Directories are located with three strategies in order: a reflective
 * findResource call, reflective content roots, then class loader resources filtered by URL text.
 * Only the first strategy returns early on success; the second and third can both run for the same
 * mod. Exceptions are swallowed at every level, so a mod that cannot be read simply yields no
 * callbacks.
 */
package eldafen.mathieu.neoforge.scanner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import eldafen.mathieu.scanner.PlatformScanner;

public class NeoForgePlatformScanner implements PlatformScanner {

    @Override
    public List<String> getAllModIds() {
        List<String> ids = new ArrayList<>();
        for (IModFileInfo modFileInfo : ModList.get().getModFiles()) {
            // Only the first mod declared in each mod file is recorded; files that declare no mods
            // add nothing.
            if (!modFileInfo.getMods().isEmpty()) {
                ids.add(modFileInfo.getMods().get(0).getModId());
            }
        }
        return ids;
    }

    @Override
    public void scanDataJsons(String modId, BiConsumer<String, InputStream> handler) {
        try {
            IModFileInfo modFileInfo = ModList.get().getModFileById(modId);
            // Unknown mod ids have no mod file, so nothing is scanned.
            if (modFileInfo == null) return;
            IModFile modFile = modFileInfo.getFile();

            // 1. Méthode directe : findResource
            try {
                // Reflection is used so that a runtime class without this method just skips to the
                // next strategy; matching is by name and parameter count only.
                Method fr = findMethod(modFile, "findResource", 1);
                if (fr != null) {
                    // The String[] is wrapped in Object[] so invoke passes it as the single
                    // varargs argument instead of spreading its elements.
                    Object dr = fr.invoke(modFile, new Object[]{new String[]{"data"}});
                    // Only a Path naming an existing directory counts; returning here skips both
                    // fallback strategies.
                    if (dr instanceof Path && Files.isDirectory((Path) dr)) {
                        scanPath((Path) dr, handler);
                        return;
                    }
                }
            } catch (Exception ignored) {}

            // 2. Méthode via les racines de contenu (getContents / getContentRoots)
            try {
                Method gc = findMethod(modFile, "getContents", 0);
                if (gc != null) {
                    Object contents = gc.invoke(modFile);
                    if (contents != null) {
                        Method gcr = findMethod(contents, "getContentRoots", 0);
                        if (gcr != null) {
                            Object rootsObj = gcr.invoke(contents);
                            if (rootsObj instanceof Iterable) {
                                for (Object rootObj : (Iterable<?>) rootsObj) {
                                    if (rootObj instanceof Path) {
                                        // Each Path content root is checked for a "data"
                                        // subdirectory; non-Path roots are ignored.
                                        Path dataDir = ((Path) rootObj).resolve("data");
                                        if (Files.isDirectory(dataDir)) {
                                            scanPath(dataDir, handler);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {}

            // 3. Repli : utilise le Thread Context ClassLoader pour trouver les dossiers "data"
            try {
                // getResources("data") returns every classpath entry that has a data directory,
                // not only this mod's, so each URL is filtered below.
                Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources("data");
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    String urlStr = url.toString();

                    // On vérifie si le chemin "data" appartient bien à notre modId
                    boolean belongs = urlStr.contains("modjar://" + modId + "/") ||
                            urlStr.contains("/" + modId + "/") ||
                            (modId.equals("testmod") && (urlStr.contains("testmod") || urlStr.contains("testmod-neoforge")));

                    if (belongs) {
                        try {
                            // The URI must belong to a file system that Paths.get can open; a URL
                            // that fails is skipped and the loop continues.
                            Path root = Paths.get(url.toURI());
                            scanPath(root, handler);
                        } catch (Exception ignored) {}
                    }
                }
            } catch (Exception ignored) {}

        } catch (Exception ignored) {}
    }

    private void scanPath(Path dataDir, BiConsumer<String, InputStream> handler) {
        try (Stream<Path> walk = Files.walk(dataDir)) {
            // Relativizing against the parent of the data directory keeps the "data/" prefix; for
            // example, root/data/ns/recipe/a.json becomes "data/ns/recipe/a.json".
            Path modRoot = dataDir.getParent(); // Permet de calculer le chemin relatif "data/..." correctement
            walk.filter(p -> p.toString().endsWith(".json") && Files.isRegularFile(p))
                    .forEach(p -> {
                        try {
                            // Backslashes are converted so that paths built with Windows
                            // separators match the "data/" prefix checks done by callers.
                            String relPath = modRoot.relativize(p).toString().replace('\\', '/');
                            if (relPath.startsWith("/")) relPath = relPath.substring(1);

                            // The stream is closed as soon as the handler returns, so the handler
                            // must read it synchronously.
                            try (InputStream is = Files.newInputStream(p)) {
                                handler.accept(relPath, is);
                            }
                        } catch (Exception ignored) {}
                    });
        } catch (Exception ignored) {}
    }

    /**
     * Walks the class hierarchy from the runtime class up to, but not including, Object, and
     * returns the first declared method whose name and parameter count match. setAccessible allows
     * private methods to be invoked. If several overloads share the count, the one chosen depends
     * on getDeclaredMethods order.
     */
    private Method findMethod(Object obj, String name, int paramCount) {
        if (obj == null) return null;
        Class<?> clazz = obj.getClass();
        while (clazz != null && !clazz.equals(Object.class)) {
            for (Method m : clazz.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == paramCount) {
                    m.setAccessible(true);
                    return m;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
