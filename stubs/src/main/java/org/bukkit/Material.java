// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit;

import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Waterlogged;

// Flags: 1 solid, 2 an item (no block), 4 Ageable, 8 Levelled, 16 Waterlogged block data.
public enum Material {
    AIR(0), STONE(1), DIRT(1), COARSE_DIRT(1), GRASS_BLOCK(1), BEDROCK(1), OBSIDIAN(1), GRAVEL(1), SNOW_BLOCK(1),
    SPAWNER(1), BEACON(1), END_PORTAL_FRAME(1), END_PORTAL(0), NETHER_PORTAL(0), FIRE(0), OAK_SLAB(17),
    WATER(8), LAVA(8), SEAGRASS(0), TALL_SEAGRASS(0), KELP_PLANT(0), WHEAT(4),
    OAK_LOG(1), STRIPPED_OAK_LOG(1), OAK_LEAVES(1), OAK_SAPLING(0), SPRUCE_LOG(1), SPRUCE_LEAVES(1), SPRUCE_SAPLING(0),
    BIRCH_LOG(1), BIRCH_LEAVES(1), BIRCH_SAPLING(0), JUNGLE_LOG(1), JUNGLE_LEAVES(1), JUNGLE_SAPLING(0),
    ACACIA_LOG(1), ACACIA_LEAVES(1), ACACIA_SAPLING(0), DARK_OAK_LOG(1), DARK_OAK_LEAVES(1), DARK_OAK_SAPLING(0),
    MUSHROOM_STEM(1), RED_MUSHROOM_BLOCK(1),
    CLOCK(2), STICK(2), BONE_MEAL(2), BLAZE_ROD(2), BUCKET(2), BLAZE_POWDER(2), WATER_BUCKET(2), SNOWBALL(2),
    GOLD_INGOT(2), IRON_INGOT(2), PIG_SPAWN_EGG(2), SKELETON_SPAWN_EGG(2), ENDERMAN_SPAWN_EGG(2), WITCH_SPAWN_EGG(2),
    CREEPER_SPAWN_EGG(2), GHAST_SPAWN_EGG(2), BLAZE_SPAWN_EGG(2), DOLPHIN_SPAWN_EGG(2);

    private final int flags;

    Material(int flags) {
        this.flags = flags;
    }

    public static Material getMaterial(String name) {
        for (Material material : values()) if (material.name().equals(name)) return material;
        return null;
    }

    public boolean isSolid() {
        return (flags & 1) != 0;
    }

    public boolean isBlock() {
        return (flags & 2) == 0;
    }

    /**
     * Item materials get plain block data here, where Bukkit throws IllegalArgumentException
     * because the material is not a block.
     */
    public BlockData createBlockData() {
        if ((flags & 4) != 0) return new Ageable(this);
        if ((flags & 8) != 0) return new Levelled(this);
        return (flags & 16) != 0 ? new Waterlogged(this) : new BlockData(this);
    }
}
