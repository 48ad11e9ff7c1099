// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue {
    private final Object value;

    public FixedMetadataValue(JavaPlugin owner, Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }
}
