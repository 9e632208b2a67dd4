// Stand-in for NeoForge's ModList: the mod files the host loaded.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModList {

    private static final ModList INSTANCE = new ModList();

    private final List<IModFileInfo> modFiles = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    public List<IModFileInfo> getModFiles() {
        return modFiles;
    }

    public IModFileInfo getModFileById(String modId) {
        for (IModFileInfo file : modFiles) {
            for (IModInfo mod : file.getMods()) {
                if (mod.getModId().equals(modId)) return file;
            }
        }
        return null;
    }
}
