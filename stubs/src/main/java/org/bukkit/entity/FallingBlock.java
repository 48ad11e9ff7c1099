// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public class FallingBlock extends Entity {
    private final BlockData data;

    public FallingBlock(Location location, BlockData data) {
        super(EntityType.FALLING_BLOCK, location);
        this.data = data;
    }

    public BlockData getBlockData() {
        return data;
    }
}
