// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.entity;

import org.bukkit.Location;

public class Bee extends LivingEntity {
    private int anger;

    public Bee(Location location) {
        super(EntityType.BEE, location);
    }

    public int getAnger() {
        return anger;
    }

    public void setAnger(int anger) {
        this.anger = anger;
    }
}
