// Stand-in for NeoForge's IModFileInfo: a mod file and the mods it holds.
package net.neoforged.neoforgespi.language;

import java.util.List;

import net.neoforged.neoforgespi.locating.IModFile;

public interface IModFileInfo {

    List<IModInfo> getMods();

    IModFile getFile();
}
