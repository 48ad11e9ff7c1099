// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

// The blocks a ray passes through, start block first, found in steps of a twentieth of a block.
public class BlockIterator implements Iterator<Block> {
    private final List<Block> blocks = new ArrayList<>();
    private int index;

    public BlockIterator(Location location, double yOffset, int maxDistance) {
        this(location.getWorld(), location.toVector(), location.getDirection(), yOffset, maxDistance);
    }

    public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
        Vector step = direction.clone().normalize().multiply(0.05);
        Vector at = start.clone().add(new Vector(0, yOffset, 0));
        for (int i = 0; i <= maxDistance * 20; i++, at.add(step)) {
            Block block = world.getBlockAt((int) Math.floor(at.x), (int) Math.floor(at.y), (int) Math.floor(at.z));
            if (blocks.isEmpty() || !block.equals(blocks.get(blocks.size() - 1))) blocks.add(block);
        }
    }

    @Override
    public boolean hasNext() {
        return index < blocks.size();
    }

    @Override
    public Block next() {
        return blocks.get(index++);
    }
}
