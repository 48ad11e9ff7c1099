// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

// 36 slots; the stand-in lets a player hold any of them.
public class PlayerInventory {
    private final ItemStack[] items = new ItemStack[36];
    private int held;

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    public ItemStack getItemInMainHand() {
        return items[held] == null ? new ItemStack(Material.AIR) : items[held];
    }

    public int getHeldItemSlot() {
        return held;
    }

    public void setHeldItemSlot(int slot) {
        held = slot;
    }
}
