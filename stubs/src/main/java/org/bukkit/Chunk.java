// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class Chunk {
    private final World world;
    private final int x, z;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public Block getBlock(int x, int y, int z) {
        return world.getBlockAt(this.x * 16 + x, y, this.z * 16 + z);
    }

    // Every chunk the stand-in was asked for has been reached, so it is loaded.
    public boolean isLoaded() {
        return true;
    }

    public Entity[] getEntities() {
        return world.getEntitiesByClasses(Entity.class).stream().filter(entity -> entity.getLocation().getChunk() == this).toArray(Entity[]::new);
    }
}
