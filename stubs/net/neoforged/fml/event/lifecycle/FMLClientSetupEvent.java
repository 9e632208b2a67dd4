// Stand-in for NeoForge's client setup event.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent {
}
