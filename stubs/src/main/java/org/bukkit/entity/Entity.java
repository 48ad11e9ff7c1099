// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;
import org.spigotmc.event.entity.EntityDismountEvent;

public class Entity {
    private static int lastId;

    private final int id = ++lastId;
    private final EntityType type;
    protected UUID uuid = UUID.randomUUID();
    protected Location location;
    private Vector velocity = new Vector();
    private final List<Entity> passengers = new ArrayList<>();
    protected Entity vehicle;
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
    private boolean glowing;
    private float fallDistance;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public int getEntityId() {
        return id;
    }

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    // Stand-in: one tick of movement, then the passengers are put one block above.
    public void move() {
        location.add(velocity);
        velocity = new Vector();
        for (Entity passenger : passengers) {
            passenger.location.world = location.world;
            passenger.location.x = location.x;
            passenger.location.y = location.y + 1;
            passenger.location.z = location.z;
        }
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public boolean teleport(Entity entity) {
        return teleport(entity.getLocation());
    }

    public void remove() {
        eject();
        if (vehicle != null) vehicle.passengers.remove(this);
        Bukkit.getServer().entities.remove(this);
    }

    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean addPassenger(Entity passenger) {
        // The passenger is added without leaving its former vehicle's passenger list, unlike
        // Bukkit, where it stops riding its old vehicle first.
        passengers.add(passenger);
        passenger.vehicle = this;
        return true;
    }

    public boolean eject() {
        boolean ejected = false;
        for (Entity passenger : getPassengers()) ejected |= dismount(passenger);
        return ejected;
    }

    // A passenger that gets off first fires an EntityDismountEvent, and stays when it is cancelled.
    boolean dismount(Entity passenger) {
        EntityDismountEvent event = new EntityDismountEvent(passenger, this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        passengers.remove(passenger);
        passenger.vehicle = null;
        return true;
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        // One value is kept per key whatever the owning plugin, so a later set replaces it, unlike
        // Bukkit, which keeps one value per plugin under each key.
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }
}
