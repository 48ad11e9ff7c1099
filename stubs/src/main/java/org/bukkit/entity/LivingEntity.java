// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private double health;
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private boolean collidable = true;

    public LivingEntity(EntityType type, Location location) {
        this(type, location, 20);
    }

    protected LivingEntity(EntityType type, Location location, double health) {
        super(type, location);
        this.health = health;
    }

    public double getHealth() {
        return health;
    }

    // At 0 health a living entity dies and is removed; a player stays.
    public void setHealth(double health) {
        // Negative health is clamped to 0 and no maximum is checked, unlike Bukkit, where health
        // outside 0 to the maximum throws.
        this.health = Math.max(0, health);
        if (this.health == 0 && !(this instanceof Player)) remove();
    }

    public void damage(double amount) {
        setHealth(health - amount);
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }
}
