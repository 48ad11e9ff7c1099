// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.entity;

import org.bukkit.Location;

public class Slime extends LivingEntity {
    private int size = 1;

    public Slime(Location location) {
        super(EntityType.SLIME, location);
    }

    public void setSize(int size) {
        this.size = size;
    }
}
