// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.BlockIterator;

public class Player extends LivingEntity implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        // Messages are stored with colour codes stripped and printed to standard output, not sent
        // to a client as on a server.
        String text = ChatColor.stripColor(message);
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public Block getTargetBlockExact(int maxDistance, FluidCollisionMode mode) {
        for (BlockIterator iterator = new BlockIterator(getEyeLocation(), 0, maxDistance); iterator.hasNext(); ) {
            Block block = iterator.next();
            Material type = block.getType();
            // Any non-air block counts as a full cube, and SOURCE_ONLY acts like NEVER, unlike
            // Bukkit, where SOURCE_ONLY hits fluid source blocks.
            if (type != Material.AIR && (mode == FluidCollisionMode.ALWAYS || (type != Material.WATER && type != Material.LAVA))) return block;
        }
        return null;
    }

    // Host actions: what the player does.

    private static <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    public void move(Location to) {
        World from = getWorld();
        PlayerMoveEvent event = call(new PlayerMoveEvent(this, getLocation(), to.clone()));
        if (event.isCancelled()) return;
        teleport(event.getTo());
        if (from != getWorld()) call(new PlayerChangedWorldEvent(this, from));
    }

    // A sneaking passenger tries to get off.
    public void toggleSneak() {
        sneaking = !sneaking;
        if (sneaking && vehicle != null) vehicle.dismount(this);
    }

    public void breakBlock(Block block) {
        if (!call(new BlockBreakEvent(block, this)).isCancelled()) block.setType(Material.AIR);
    }

    // The clicked block is null for a click in the air.
    public void click(boolean left, Block block) {
        Action action = block == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR) : (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
        call(new PlayerInteractEvent(this, action, inventory.getItem(inventory.getHeldItemSlot()), block));
    }

    public void use(Entity entity) {
        call(new PlayerInteractEntityEvent(this, entity));
    }

    public void hit(Entity entity, double damage) {
        EntityDamageByEntityEvent event = call(new EntityDamageByEntityEvent(this, entity, EntityDamageEvent.DamageCause.ENTITY_ATTACK, damage));
        if (!event.isCancelled() && entity instanceof LivingEntity) ((LivingEntity) entity).damage(event.getDamage());
    }

    public void drop() {
        if (!call(new PlayerDropItemEvent(this)).isCancelled()) inventory.setItem(inventory.getHeldItemSlot(), null);
    }
}
