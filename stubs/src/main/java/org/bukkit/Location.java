// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * Unlike Bukkit's Location, this one does not override equals or hashCode, so equal coordinates do
 * not make equal locations.
 */
public class Location implements Cloneable {
    public World world;
    public double x, y, z;
    public float yaw, pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    public Chunk getChunk() {
        return world.getChunkAt(getBlockX() >> 4, getBlockZ() >> 4);
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location add(Vector vector) {
        return add(vector.x, vector.y, vector.z);
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    // Yaw 0 faces +z, pitch 90 looks down.
    public Vector getDirection() {
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        return new Vector(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public double distanceSquared(Location other) {
        double distance = distance(other);
        return distance * distance;
    }

    /**
     * Worlds are not compared here, while Bukkit throws IllegalArgumentException for locations in
     * different worlds.
     */
    public double distance(Location other) {
        return toVector().distance(other.toVector());
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }
}
