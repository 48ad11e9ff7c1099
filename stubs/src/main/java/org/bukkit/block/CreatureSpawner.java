// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class CreatureSpawner {
    private final Block block;
    private EntityType spawnedType = EntityType.PIG;

    public CreatureSpawner(Block block) {
        this.block = block;
    }

    public EntityType getSpawnedType() {
        return spawnedType;
    }

    public Location getLocation() {
        return block.getLocation();
    }
}
