// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit;

public interface Tag<T> {
    Tag<Material> LOGS = material -> material.name().endsWith("_LOG");

    boolean isTagged(T item);
}
