// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.potion;

public enum PotionEffectType {
    INVISIBILITY
}
