// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.block.data;

import org.bukkit.Material;

public class Waterlogged extends BlockData {
    private boolean waterlogged;

    public Waterlogged(Material material) {
        super(material);
    }

    public boolean isWaterlogged() {
        return waterlogged;
    }

    public void setWaterlogged(boolean waterlogged) {
        this.waterlogged = waterlogged;
    }
}
