// Stand-in for Minecraft's Component: a translatable text resolved through the loaded en_us.json files.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public class Component {

    /** Traductions en_us chargées par l'hôte. */
    public static final Map<String, String> LANG = new HashMap<>();

    private final String key;
    private Style style = Style.EMPTY;

    private Component(String key) {
        this.key = key;
    }

    public static Component translatable(String key) {
        return new Component(key);
    }

    public Component withStyle(Style style) {
        this.style = style;
        return this;
    }

    public Style getStyle() {
        return style;
    }

    public String getString() {
        return LANG.getOrDefault(key, key);
    }
}
