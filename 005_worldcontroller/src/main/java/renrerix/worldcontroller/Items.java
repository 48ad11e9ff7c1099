/*
 * Builds named tool items. Each getter returns a new one-item stack of a fixed material, with a
 * gold display name and white lore lines that describe how clicks use it. The getters share no
 * state, so every call gives an independent stack.
 */
package renrerix.worldcontroller;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Items {

    /**
     * Returns a clock item whose three lore lines cover left click, right click, and clicking
     * while time is already sped up.
     */
    public static ItemStack getTimeItem()
    {
        ItemStack item = new ItemStack(Material.CLOCK);
        // getItemMeta hands back a copy, so the stack ignores these edits until setItemMeta writes
        // them back; every getter below follows this pattern.
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Control Time");
        meta.setLore(Arrays.asList(ChatColor.WHITE + "Left click to move time forwards.", ChatColor.WHITE + "Rick click to move time backwards.", ChatColor.WHITE + "If time is already sped up, click to stop."));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns a beacon item; there is only one lore line, so it is built with singletonList.
     */
    public static ItemStack getGamemodeItem()
    {
        ItemStack item = new ItemStack(Material.BEACON);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Toggle Gamemode");
        meta.setLore(Collections.singletonList(ChatColor.WHITE + "Click to toggle your gamemode."));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns a stick item with two lore lines, one for each mouse button.
     */
    public static ItemStack getEntityHolder() {
        ItemStack item = new ItemStack(Material.STICK);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Entity Holder");
        meta.setLore(Arrays.asList(ChatColor.WHITE + "Right click to hold an entity.", ChatColor.WHITE + "Left click to drop."));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns a bone meal item with four lore lines; the two lines that start with two spaces and
     * a dash qualify the line above them.
     */
    public static ItemStack getGrower() {
        ItemStack item = new ItemStack(Material.BONE_MEAL);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Grower/Ungrower");
        meta.setLore(Arrays.asList(ChatColor.WHITE + "Right click to grow plants.", ChatColor.WHITE + "  - Shift right click dirt/grass to grow a tree.", ChatColor.WHITE + "Left click to ungrow plants.", ChatColor.WHITE + "  - Click a log to remove the tree."));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns a blaze rod item whose lore gives left click first and right click second.
     */
    public static ItemStack getLightningRod()
    {
        ItemStack item = new ItemStack(Material.BLAZE_ROD);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Lightning Rod");
        meta.setLore(Arrays.asList(ChatColor.WHITE + "Lef click to toggle the rain.", ChatColor.WHITE + "Right click to strike lightning."));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns a gravel item with a single lore line about the clicked spot.
     */
    public static ItemStack getBlockGravity()
    {
        ItemStack item = new ItemStack(Material.GRAVEL);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Block Gravity");
        meta.setLore(Collections.singletonList(ChatColor.WHITE + "Click to give blocks gravity where you clicked."));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns a bucket item; its second lore line covers the sneaking variant.
     */
    public static ItemStack getDrainer() {
        ItemStack item = new ItemStack(Material.BUCKET);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Drainer");
        meta.setLore(Arrays.asList(ChatColor.WHITE + "Click to drain nearby liquids.", ChatColor.WHITE + "Sneak and click to big drain"));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns a blaze powder item with one lore line.
     */
    public static ItemStack getFireSpreader()
    {
        ItemStack item = new ItemStack(Material.BLAZE_POWDER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Fire Spreader");
        meta.setLore(Collections.singletonList(ChatColor.WHITE + "Click a block to spread fire to it."));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns a water bucket item whose lore says water or lava must be nearby.
     */
    public static ItemStack getTsunami()
    {
        ItemStack item = new ItemStack(Material.WATER_BUCKET);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Tsunami");
        meta.setLore(Collections.singletonList(ChatColor.WHITE + "Click a cause a tsunami (must be near water or lava)."));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns a snowball item with one lore line.
     */
    public static ItemStack getSnow()
    {
        ItemStack item = new ItemStack(Material.SNOWBALL);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Big Snow");
        meta.setLore(Collections.singletonList(ChatColor.WHITE + "Click a cause big snow."));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns a gold ingot item; it pairs with getWorldSwitcher, which uses an iron ingot for the
     * other mode.
     */
    public static ItemStack getMobSwitcher() {
        ItemStack item = new ItemStack(Material.GOLD_INGOT);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Mob Mode");
        meta.setLore(Collections.singletonList(ChatColor.WHITE + "Click to switch to mob mode."));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns the iron ingot counterpart of getMobSwitcher.
     */
    public static ItemStack getWorldSwitcher() {
        ItemStack item = new ItemStack(Material.IRON_INGOT);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "World Mode");
        meta.setLore(Collections.singletonList(ChatColor.WHITE + "Click to switch to world mode."));
        item.setItemMeta(meta);
        return item;
    }
}
