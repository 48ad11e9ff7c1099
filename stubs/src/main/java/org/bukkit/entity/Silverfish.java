// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.entity;

import org.bukkit.Location;

public class Silverfish extends LivingEntity {
    private LivingEntity target;

    public Silverfish(Location location) {
        super(EntityType.SILVERFISH, location, 8);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
