// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

// A view of one spot; its type and data live in the world.
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        BlockData data = world.blocks.get(this);
        return data != null ? data.getMaterial() : World.ground(y);
    }

    public void setType(Material type) {
        world.blocks.put(this, type.createBlockData());
    }

    public BlockData getBlockData() {
        BlockData data = world.blocks.get(this);
        return data != null ? data.clone() : getType().createBlockData();
    }

    public void setBlockData(BlockData data) {
        world.blocks.put(this, data.clone());
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.x, y + face.y, z + face.z);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    public Biome getBiome() {
        // One biome covers the whole world here, while Bukkit looks it up at this block's
        // position.
        return world.getBiome();
    }

    public CreatureSpawner getState() {
        // Any block yields a CreatureSpawner here; Bukkit returns a state of the block's own type.
        return new CreatureSpawner(this);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Block)) return false;
        Block block = (Block) other;
        return block.world == world && block.x == x && block.y == y && block.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }
}
