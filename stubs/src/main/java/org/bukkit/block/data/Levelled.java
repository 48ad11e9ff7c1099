// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.block.data;

import org.bukkit.Material;

public class Levelled extends BlockData {
    private int level;

    public Levelled(Material material) {
        super(material);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
