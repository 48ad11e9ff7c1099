// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockExplodeEvent extends Event {
    private final Block block;
    private final List<Block> blocks;

    public BlockExplodeEvent(Block block, List<Block> blocks) {
        this.block = block;
        this.blocks = blocks;
    }

    public Block getBlock() {
        return block;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
