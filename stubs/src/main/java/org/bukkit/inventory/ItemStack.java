// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(other.meta, meta);
    }
}
