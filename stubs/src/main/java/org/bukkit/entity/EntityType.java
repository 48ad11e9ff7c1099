// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, PIG, BEE, SILVERFISH, SLIME, SKELETON, ENDERMAN, WITCH, CREEPER, GHAST, BLAZE, DOLPHIN,
    LIGHTNING(false), FALLING_BLOCK(false);

    private final boolean alive;

    EntityType() {
        this(true);
    }

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }
}
