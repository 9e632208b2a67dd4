// Stand-in for NeoForge's IModFile (the host's ModFolder declares findResource).
package net.neoforged.neoforgespi.locating;

public interface IModFile {
}
