// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit;

public enum TreeType {
    TREE, REDWOOD, SWAMP, RED_MUSHROOM, JUNGLE, DARK_OAK, BIRCH, ACACIA
}
