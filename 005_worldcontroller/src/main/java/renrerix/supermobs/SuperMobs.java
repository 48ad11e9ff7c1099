/*
 * Handles mob mode for world controllers: a hotbar of spawn eggs, and disguises made by left
 * clicks. A controller who left-clicks with any spawn egg gets a mob of that egg's type spawned at
 * his location. A task started along with the mob teleports it onto him every tick. The disguises
 * and disguiseTasks maps, both keyed by the controller's UUID, hold at most one mob and one task
 * each. undisguise and onDisable empty the two maps together, cancelling the tasks before touching
 * the mobs.
 */
package renrerix.supermobs;

import renrerix.worldcontroller.Items;
import renrerix.worldcontroller.WorldContoller;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Mob mode for controllers: a hotbar of spawn eggs, one for each mob whose abilities CooldownType
 * names, and disguises as those mobs.
 */
public class SuperMobs implements Listener {
    /**
     * The order gives slots 1 to 7, and each name minus _SPAWN_EGG must be an EntityType constant;
     * for example, WITCH_SPAWN_EGG becomes WITCH.
     */
    private static final Material[] EGGS = {Material.SKELETON_SPAWN_EGG, Material.ENDERMAN_SPAWN_EGG, Material.WITCH_SPAWN_EGG, Material.CREEPER_SPAWN_EGG, Material.GHAST_SPAWN_EGG, Material.BLAZE_SPAWN_EGG, Material.DOLPHIN_SPAWN_EGG};

    /**
     * Only stored and read through isGlow and setGlow here.
     */
    private boolean glow;
    // Each controller is disguised as at most one mob, kept at his location by its task.
    private final Map<UUID, Entity> disguises = new HashMap<>();
    private final Map<UUID, BukkitTask> disguiseTasks = new HashMap<>();

    /**
     * Registration goes through WorldContoller.getInstance, so that plugin must already be enabled
     * when this is constructed.
     */
    public SuperMobs() {
        WorldContoller.getInstance().getServer().getPluginManager().registerEvents(this, WorldContoller.getInstance());
    }

    public boolean isGlow() {
        return glow;
    }

    public void setGlow(boolean glow) {
        this.glow = glow;
    }

    public void invisStatus(Player player, boolean invisible) {
        // The effect lasts Integer.MAX_VALUE ticks at level 0, with no ambient flag and no
        // particles, so it stays until it is removed.
        if (invisible) player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0, false, false));
        else player.removePotionEffect(PotionEffectType.INVISIBILITY);
    }

    // Slot 0 holds the entity holder, slots 1-7 the eggs, slot 8 the world switcher and slot 34
    // the gamemode item.
    public void giveHotbar(Player player) {
        player.getInventory().clear();
        player.getInventory().setItem(0, Items.getEntityHolder());
        // Seven eggs fill slots 1 to 7, right after the holder.
        for (int i = 0; i < EGGS.length; i++) player.getInventory().setItem(i + 1, new ItemStack(EGGS[i]));
        player.getInventory().setItem(8, Items.getWorldSwitcher());
        player.getInventory().setItem(34, Items.getGamemodeItem());
    }

    @EventHandler
    public void onPlayerInteractEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // A click with no item, or by anyone not in the controllers set, is ignored.
        if (event.getItem() == null || !WorldContoller.getInstance().controllers.contains(player.getUniqueId())) return;
        if (event.getAction() != Action.LEFT_CLICK_AIR && event.getAction() != Action.LEFT_CLICK_BLOCK) return;
        String name = event.getItem().getType().name();
        if (!name.endsWith("_SPAWN_EGG")) return;
        // Cancelling keeps the left click from having its normal effect.
        event.setCancelled(true);
        // A new disguise replaces the old one.
        undisguise(player, false, true, false);
        // The ten characters of _SPAWN_EGG are cut off, so DOLPHIN_SPAWN_EGG spawns a DOLPHIN; an
        // egg with no matching EntityType makes valueOf throw.
        Entity mob = player.getWorld().spawnEntity(player.getLocation(), EntityType.valueOf(name.substring(0, name.length() - "_SPAWN_EGG".length())));
        disguises.put(player.getUniqueId(), mob);
        // With delay 0 and period 1, the task moves the mob onto the player from this tick on
        // until it is cancelled.
        disguiseTasks.put(player.getUniqueId(), new BukkitRunnable() {
            @Override
            public void run() {
                mob.teleport(player);
            }
        }.runTaskTimer(WorldContoller.getInstance(), 0, 1));
        player.sendMessage(ChatColor.GREEN + "You are now disguised as a " + mob.getType().name().toLowerCase() + ".");
    }

    public void undisguise(Player player, boolean killMob, boolean removeMob, boolean tellPlayer) {
        // The task is cancelled first so that it no longer teleports a mob that is about to be
        // killed or removed.
        BukkitTask task = disguiseTasks.remove(player.getUniqueId());
        if (task != null) task.cancel();
        Entity mob = disguises.remove(player.getUniqueId());
        // Without a stored mob nothing more happens, so tellPlayer sends no message to a player
        // who is not disguised.
        if (mob == null) return;
        if (killMob && mob instanceof LivingEntity) ((LivingEntity) mob).setHealth(0);
        if (removeMob) mob.remove();
        if (tellPlayer) player.sendMessage(ChatColor.GREEN + "You are no longer disguised.");
    }

    public void onDisable() {
        // Tasks are cancelled before their mobs are removed, and both maps are emptied so that a
        // later disguise starts fresh.
        disguiseTasks.values().forEach(BukkitTask::cancel);
        disguises.values().forEach(Entity::remove);
        disguiseTasks.clear();
        disguises.clear();
    }
}
