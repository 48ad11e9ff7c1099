/*
 * Turns chosen players into world controllers: the controller command adds or removes their UUIDs
 * from a shared set, fills their inventory with tool items, and sets glowing on the other players.
 * A controller's clicks are matched against those tool items with isSimilar, and each match runs
 * one world effect, such as draining fluids, dropping unsupported blocks, lightning, a moving
 * fluid wave, fire spread, growing or felling trees, or sped-up time. An entity a controller grabs
 * is kept in a per-player map. A repeating task started in onEnable moves that entity in front of
 * the controller every tick until it is released, the controller quits or the controller changes
 * world. Cooldowns, the snow effect and the mob tools are passed to other classes.
 */
package renrerix.worldcontroller;

import renrerix.supermobs.SuperMobs;
import renrerix.worldcontroller.cooldown.Cooldown;
import renrerix.worldcontroller.cooldown.CooldownManager;
import renrerix.worldcontroller.cooldown.CooldownType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

@SuppressWarnings({"NullableProblems", "unused"})
public class WorldContoller extends JavaPlugin implements CommandExecutor, Listener {
    // Set in onEnable and cleared in onDisable, so getInstance returns null while the plugin is
    // not enabled.
    private static WorldContoller instance;

    public static WorldContoller getInstance() {
        return instance;
    }

    // UUIDs of controllers; every tool handler and the drop handler check membership here.
    // Quitting does not remove the UUID, so a controller who rejoins gets the hotbar back.
    public Set<UUID> controllers;
    private Random random;
    // Maps a controller's UUID to the one entity they carry; putting a new entity replaces the old
    // one, and the damage handler checks the values here to spare carried entities.
    private Map<UUID, Entity> heldEntities;
    private BlockDisease disease;
    private SuperMobs superMobs;

    // The one time-changing task for the whole server, shared by all controllers; null means time
    // runs normally.
    private BukkitTask timeTask = null;


    @Override
    public void onEnable() {
        instance = this;
        controllers = new HashSet<>();
        random = new Random();
        heldEntities = new HashMap<>();
        disease = new BlockDisease();
        superMobs = new SuperMobs();
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(disease, this);
        // Runs every tick from the first tick, for as long as the plugin is enabled.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Map.Entry<UUID, Entity> entry : heldEntities.entrySet()) {
                    Player player = Bukkit.getPlayer(entry.getKey());
                    // Places the entity 3 blocks out along the look direction from the player's
                    // feet; for example, a player at (0, 64, 0) looking along +x puts it at (3,
                    // 64, 0). The quit, remove and world-change handlers delete entries, which
                    // lets this lookup find the owning player.
                    entry.getValue().teleport(player.getLocation().add(player.getEyeLocation().getDirection().normalize().multiply(3)));
                }
            }
        }.runTaskTimer(this, 0, 1);
    }

    @Override
    public void onDisable() {
        // Lets the mob part tear down its own state before the instance reference is cleared.
        superMobs.onDisable();
        instance = null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("controller")) {
            // toggleglow takes no player name, so it is handled before the two-argument check.
            if (args.length == 1 && args[0].equalsIgnoreCase("toggleglow")) {
                superMobs.setGlow(!superMobs.isGlow());
                sender.sendMessage(ChatColor.GREEN + "Glow is now " + (superMobs.isGlow() ? "on." : "off."));
                // Applies the new setting at once: with glow on, every non-controller glows; with
                // it off, nobody glows.
                for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                    if (!superMobs.isGlow()) onlinePlayer.setGlowing(false);
                    else onlinePlayer.setGlowing(!isController(onlinePlayer));
                }
                return true;
            }
            // Returning false here and below also makes Bukkit print the command's usage text
            // after the custom message.
            if (args.length != 2) {
                sendInvalid(sender);
                return false;
            }
            Player player = Bukkit.getPlayer(args[1]);
            if (player == null) {
                sender.sendMessage(ChatColor.RED + "Player not found.");
                return false;
            }
            if (args[0].equalsIgnoreCase("add")) {
                // Adding an existing controller again leaves the set unchanged, but their
                // inventory is still cleared and refilled.
                controllers.add(player.getUniqueId());
                giveHotbar(player);
                player.setGlowing(false);
                superMobs.invisStatus(player, true);
                sender.sendMessage(ChatColor.GREEN + player.getName() + " can now control the world.");
                return true;
            }
            if (args[0].equalsIgnoreCase("remove")) {
                // Passing true removes the UUID as well as clearing the inventory and releasing
                // any carried entity.
                removeController(player, true);
                sender.sendMessage(ChatColor.GREEN + player.getName() + " can no longer control the world.");
                superMobs.undisguise(player, false, true, false);
                superMobs.invisStatus(player, false);
                player.getInventory().clear();
                if (superMobs.isGlow()) player.setGlowing(true);
                return true;
            }
            sendInvalid(sender);
        }
        return false;
    }

    // Clears the inventory and releases the carried entity. fromSet decides whether the UUID also
    // leaves the controller set; it is false on quit, so the player is still a controller when
    // they return.
    private void removeController(Player player, boolean fromSet) {
        if (fromSet) controllers.remove(player.getUniqueId());
        player.getInventory().clear();
        heldEntities.remove(player.getUniqueId());
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityDamageEvent(EntityDamageEvent event) {
        // A carried entity is teleported every tick and can end up inside blocks or in mid-air, so
        // fall and suffocation damage are ignored while it is in the map.
        if ((event.getCause() == EntityDamageEvent.DamageCause.FALL || event.getCause() == EntityDamageEvent.DamageCause.SUFFOCATION) && heldEntities.containsValue(event.getEntity())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerQuitEvent(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (isController(player)) removeController(player, false);
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerJoinEvent(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Restores the tool items, since quitting cleared the inventory but kept the UUID.
        if (isController(player)) giveHotbar(player);
    }

    @EventHandler
    public void onPlayerInteractEntityEvent(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        if (!isController(player)) return;
        // Lets a controller grab an entity by right-clicking it directly with the holder; players
        // can never be grabbed this way or through getLookingAt.
        if (player.getInventory().getItemInMainHand().isSimilar(Items.getEntityHolder())) {
            Entity entity = event.getRightClicked();
            if (entity instanceof Player) return;
            heldEntities.put(player.getUniqueId(), entity);
        }
    }


    @EventHandler
    public void onPlayerInteractEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (!isController(player)) return;
        // Spawners take priority over the held tool: right-clicking one spawns a single mob of its
        // type nearby.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType() == Material.SPAWNER) {
            if (event.getItem() != null && event.getItem().getType().name().endsWith("_SPAWN_EGG"))
                return; // Let the spawn egg change the spawner's type.
            CreatureSpawner spawner = (CreatureSpawner) event.getClickedBlock().getState();
            EntityType spawnedType = spawner.getSpawnedType();
            event.setCancelled(true);
            // Up to 250 random tries. The first spot that is not solid and stands on a solid block
            // gets the mob; if none is found, nothing spawns.
            for (int i = 0; i < 250; i++) {
                // Each axis offset is nextInt(n) with a random sign, so x and z fall in -4..4 and
                // y in -1..1. Zero comes from either sign, so it is drawn twice as often: for x, 0
                // has a 1/5 chance against 1/10 for 3.
                Location spot = spawner.getLocation().clone().add(random.nextBoolean() ? random.nextInt(5) : -random.nextInt(5), random.nextBoolean() ? random.nextInt(2) : -random.nextInt(2), random.nextBoolean() ? random.nextInt(5) : -random.nextInt(5));
                if (!spot.getBlock().getType().isSolid() && spot.clone().add(0, -1, 0).getBlock().getType().isSolid()) {
                    // The 0.5 offset centres the mob in the block column instead of on its corner.
                    spot.getWorld().spawnEntity(spot.add(0.5, 0, 0.5), spawnedType);
                    break;
                }
            }
            return;
        }
        // The tools below need a held item; the spawner branch above works even with an empty
        // hand.
        if (event.getItem() == null) return;
        ItemStack item = event.getItem();
        if (item.isSimilar(Items.getTimeItem())) {
            // Only the overworld has a day cycle to move, and PHYSICAL actions such as treading on
            // a pressure plate are not treated as clicks.
            if (player.getWorld().getEnvironment() != World.Environment.NORMAL || event.getAction() == Action.PHYSICAL)
                return;
            // Any click while a time task runs stops it, whichever controller started it, since
            // the task is shared.
            if (timeTask != null) {
                stopTimeChange();
                player.sendMessage(ChatColor.GREEN + "Time speed up stopped.");
            } else {
                // Left clicks run time forward and right clicks run it backward.
                boolean forward = event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_AIR;
                player.sendMessage(ChatColor.GREEN + "Time speed up enabled (" + (forward ? "forward" : "backwards") + ").");
                moveTime(player.getWorld(), forward);
                event.setCancelled(true);
            }
        } else if (item.isSimilar(Items.getGamemodeItem())) {
            toggleGamemode(player);
            event.setCancelled(true);
        } else if (item.isSimilar(Items.getWorldSwitcher())) {
            event.setCancelled(true);
            giveHotbar(player);
        } else if (item.isSimilar(Items.getMobSwitcher())) {
            event.setCancelled(true);
            superMobs.giveHotbar(player);
        } else if (item.isSimilar(Items.getSnow())) {
            event.setCancelled(true);
            // Toggles the snow effect on the BlockDisease listener that all controllers share.
            if (disease.isStarted()) {
                disease.stop();
                player.sendMessage(ChatColor.GREEN + "Big snow stopped.");
            } else {
                disease.start();
                player.sendMessage(ChatColor.GREEN + "Big snow started.");
            }
        } else if (item.isSimilar(Items.getEntityHolder())) {
            event.setCancelled(true);
            // A right click grabs the nearest living non-player entity along the line of sight,
            // and a left click releases whatever is carried; other actions do nothing.
            if (event.getAction() != Action.LEFT_CLICK_BLOCK && event.getAction() != Action.LEFT_CLICK_AIR) {
                if (event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_AIR) {
                    Entity entity = getLookingAt(player);
                    if (entity == null) return;
                    heldEntities.put(player.getUniqueId(), entity);
                }
            } else {
                if (heldEntities.containsKey(player.getUniqueId())) {
                    Entity heldEntity = heldEntities.get(player.getUniqueId());
                    // Starting the fall counter at -10 means the drop after release must first
                    // make up ten blocks before it counts toward fall damage, which is no longer
                    // cancelled once the entity leaves the map.
                    heldEntity.setFallDistance(-10);
                }
                heldEntities.remove(player.getUniqueId());
            }
        } else if (item.isSimilar(Items.getDrainer())) {
            event.setCancelled(true);
            // Sneaking widens the drained sphere from radius 5 to 20, which covers about 33,500
            // block positions.
            for (Location location : generateCircle(player.getLocation(), player.isSneaking() ? 20 : 5, player.isSneaking() ? 20 : 5, false, true)) {
                Block block = location.getBlock();
                BlockData blockData = block.getBlockData();
                // Waterlogged blocks keep their block and only lose the water; other blocks are
                // cleared only if they are one of the listed fluids or water plants.
                if (blockData instanceof Waterlogged) {
                    Waterlogged waterlogged = (Waterlogged) blockData;
                    waterlogged.setWaterlogged(false);
                    block.setBlockData(blockData);
                } else {
                    Material type = location.getBlock().getType();
                    if (type == Material.WATER || type == Material.LAVA || type == Material.SEAGRASS || type == Material.TALL_SEAGRASS || type == Material.KELP_PLANT) {
                        block.setType(Material.AIR);
                    }
                }
            }
        } else if (item.isSimilar(Items.getBlockGravity())) {
            event.setCancelled(true);
            // FluidCollisionMode.ALWAYS lets the ray stop on water or lava surfaces, so aiming at
            // a lake works.
            Block targetBlock = player.getTargetBlockExact(50, FluidCollisionMode.ALWAYS);
            if (targetBlock != null) {
                // The cylinder has radius 7 and height 29 and starts 14 below the target, so it
                // spans y from target - 14 to target + 14. Sorting by y makes lower blocks fall
                // first, so a block whose support has just become air then sees air below and
                // falls too, dropping whole unsupported columns.
                for (Location location : generateCircle(targetBlock.getLocation().clone().add(0, -14, 0), 7, 29, false, false).stream().sorted(Comparator.comparingInt(Location::getBlockY)).collect(Collectors.toList())) {
                    Block block = location.getBlock();
                    // Blocks resting on a solid block stay; obsidian and bedrock never fall.
                    if (block.getType().isSolid() && block.getType() != Material.OBSIDIAN && block.getType() != Material.BEDROCK && !block.getRelative(BlockFace.DOWN).getType().isSolid()) {
                        Location blockLocation = block.getLocation().clone().add(0.5, 0, 0.5);
                        // The data comes from the material alone, so states such as facing or
                        // stair shape are reset on the falling block.
                        BlockData blockData = block.getType().createBlockData();
                        block.setType(Material.AIR);
                        block.getWorld().spawnFallingBlock(blockLocation, blockData);
                    }
                }
            }
        } else if (item.isSimilar(Items.getLightningRod())) {
            event.setCancelled(true);
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_AIR) {
                // Strikes need a storm in the player's world; without one, the click does nothing
                // and no cooldown starts.
                if (!player.getWorld().hasStorm()) return;
                Cooldown cooldown = CooldownManager.getCooldown(player, CooldownType.LIGHTNING);
                if (cooldown != null && cooldown.isActive()) return;
                // The cooldown starts before targeting, so a click with no block within 50 still
                // uses it.
                CooldownManager.addCooldown(player, 30000, CooldownType.LIGHTNING);
                Block targetBlock = player.getTargetBlockExact(50, FluidCollisionMode.ALWAYS);
                if (targetBlock != null) {
                    // The bolt hits the block above the target, so it lands on the surface.
                    player.getWorld().strikeLightning(targetBlock.getRelative(BlockFace.UP).getLocation());
                }
            } else if (event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_AIR) {
                // A left click toggles the storm, which is what enables right-click strikes.
                player.getWorld().setStorm(!player.getWorld().hasStorm());
                player.sendMessage(ChatColor.GREEN + (player.getWorld().hasStorm() ? "Rain turned on." : "Rain turned off."));
            }
        } else if (item.isSimilar(Items.getTsunami())) {
            event.setCancelled(true);
            Cooldown cooldown = CooldownManager.getCooldown(player, CooldownType.TSUNAMI);
            if (cooldown != null && cooldown.isActive()) return;
            CooldownManager.addCooldown(player, 3000, CooldownType.TSUNAMI);
            // The wave aims at the block 20 blocks along the look direction, whether or not that
            // block is air.
            Block targetBlock = player.getEyeLocation().add(player.getEyeLocation().getDirection().multiply(20)).getBlock();
            Vector vector = targetBlock.getLocation().toVector();
            // Sources are still fluid blocks at level 0 within a radius-5 sphere around the feet;
            // each one sends its own wave toward the target.
            List<Block> blocks = generateCircle(player.getLocation(), 5, 5, false, true).stream().filter(location -> location.getBlock().getBlockData() instanceof Levelled && ((Levelled) location.getBlock().getBlockData()).getLevel() == 0).map(Location::getBlock).collect(Collectors.toList());
            for (Block block : blocks) {
                Vector blockVector = block.getLocation().toVector();
                Vector direction = vector.clone().subtract(blockVector).normalize();
                // The iterator walks blocks from the source toward the target, for the distance
                // rounded up; for example, 12.3 becomes 13.
                BlockIterator iterator = new BlockIterator(player.getWorld(), blockVector, direction, 0, (int) Math.ceil(blockVector.distance(vector)));
                if (iterator.hasNext()) {
                    // A one-element array lets the runnable replace the current block, since an
                    // anonymous class can only read effectively final locals.
                    Block[] next = {iterator.next()};
                    if (!next[0].getType().isSolid()) next[0].setType(block.getType());
                    // The source block is the first wave block and turns to air, so the fluid is
                    // kept here.
                    Material fluid = block.getType();
                    // Lava waves advance every 3 ticks and water waves every tick, and the task
                    // cancels itself when the iterator runs out.
                    new BukkitRunnable() {
                        public void run() {
                            // Removes the fluid from the block the wave leaves only if it still
                            // holds that fluid, so solid blocks the wave passed over are left
                            // alone.
                            if (next[0].getType() == fluid) next[0].setType(Material.AIR);
                            if (iterator.hasNext()) {
                                next[0] = iterator.next();
                                if (!next[0].getType().isSolid()) next[0].setType(fluid);
                                // Pushes living entities standing in the wave's new block along
                                // the wave direction; players are pushed only in survival mode.
                                for (Entity entity : next[0].getChunk().getEntities()) {
                                    if (entity instanceof LivingEntity && (!(entity instanceof Player) || ((Player) entity).getGameMode() == GameMode.SURVIVAL) && entity.getLocation().getBlock().equals(next[0]))
                                        entity.setVelocity(entity.getVelocity().add(direction.clone().multiply(0.6)));
                                }
                            } else {
                                cancel();
                            }
                        }
                    }.runTaskTimer(this, block.getType() == Material.LAVA ? 3 : 1, block.getType() == Material.LAVA ? 3 : 1);
                }
            }
        } else if (item.isSimilar(Items.getFireSpreader())) {
            event.setCancelled(true);
            Block targetBlock = player.getTargetBlockExact(50, FluidCollisionMode.ALWAYS);
            if (targetBlock != null) {
                // A solid target means the fire goes on the block above it; a non-solid target is
                // used as it is.
                targetBlock = targetBlock.getType().isSolid() ? targetBlock.getRelative(BlockFace.UP) : targetBlock;
                // Fire is placed only when one of the 26 neighbours already burns, so the tool
                // spreads existing fire and cannot start it.
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        for (int z = -1; z <= 1; z++) {
                            if (x != 0 || y != 0 || z != 0) {
                                if (targetBlock.getLocation().clone().add(x, y, z).getBlock().getType() == Material.FIRE) {
                                    targetBlock.setType(Material.FIRE);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } else if (item.isSimilar(Items.getGrower())) {
            // Sneak-right-clicking grass, dirt or coarse dirt grows a tree on the block above,
            // with the tree type taken from the clicked block's biome.
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK && player.isSneaking()) {
                event.setCancelled(true);
                Material type = event.getClickedBlock().getType();
                if (type == Material.GRASS_BLOCK || type == Material.DIRT || type == Material.COARSE_DIRT) {
                    TreeType treeType = null;
                    switch (event.getClickedBlock().getBiome()) {
                        case PLAINS:
                        case MOUNTAINS:
                        case FOREST:
                        case BEACH:
                        case MOUNTAIN_EDGE:
                        case WOODED_HILLS:
                        case STONE_SHORE:
                        case WOODED_MOUNTAINS:
                        case SUNFLOWER_PLAINS:
                        case FLOWER_FOREST:
                            treeType = TreeType.TREE;
                            break;
                        case TAIGA:
                        case SNOWY_TUNDRA:
                        case SNOWY_MOUNTAINS:
                        case TAIGA_HILLS:
                        case GIANT_TREE_TAIGA:
                        case SNOWY_TAIGA_HILLS:
                        case GIANT_TREE_TAIGA_HILLS:
                        case SNOWY_TAIGA:
                        case SNOWY_BEACH:
                        case TAIGA_MOUNTAINS:
                        case GIANT_SPRUCE_TAIGA:
                        case SNOWY_TAIGA_MOUNTAINS:
                        case GIANT_SPRUCE_TAIGA_HILLS:
                            treeType = TreeType.REDWOOD;
                            break;
                        case SWAMP:
                        case SWAMP_HILLS:
                            treeType = TreeType.SWAMP;
                            break;
                        case MUSHROOM_FIELDS:
                        case MUSHROOM_FIELD_SHORE:
                            treeType = TreeType.RED_MUSHROOM;
                            break;
                        case JUNGLE:
                        case JUNGLE_HILLS:
                        case JUNGLE_EDGE:
                        case BAMBOO_JUNGLE:
                        case BAMBOO_JUNGLE_HILLS:
                        case MODIFIED_JUNGLE:
                        case MODIFIED_JUNGLE_EDGE:
                            treeType = TreeType.JUNGLE;
                            break;
                        case DARK_FOREST:
                        case DARK_FOREST_HILLS:
                            treeType = TreeType.DARK_OAK;
                            break;
                        case BIRCH_FOREST:
                        case BIRCH_FOREST_HILLS:
                        case TALL_BIRCH_FOREST:
                        case TALL_BIRCH_HILLS:
                            treeType = TreeType.BIRCH;
                            break;
                        case SAVANNA:
                        case SAVANNA_PLATEAU:
                        case BADLANDS:
                        case WOODED_BADLANDS_PLATEAU:
                        case BADLANDS_PLATEAU:
                        case MODIFIED_WOODED_BADLANDS_PLATEAU:
                        case MODIFIED_BADLANDS_PLATEAU:
                        case ERODED_BADLANDS:
                        case SHATTERED_SAVANNA_PLATEAU:
                        case SHATTERED_SAVANNA:
                            treeType = TreeType.ACACIA;
                            break;
                    }
                    // Biomes not listed in the switch, such as deserts or oceans, leave treeType
                    // null.
                    if (treeType == null) {
                        player.sendMessage(ChatColor.RED + "You cannot grow a tree in this biome.");
                        return;
                    }
                    event.getClickedBlock().getWorld().generateTree(event.getClickedBlock().getRelative(BlockFace.UP).getLocation(), treeType);
                }
            } else if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                Block block = event.getClickedBlock();
                if (Tag.LOGS.isTagged(block.getType())) {
                    Set<Block> blocks = new HashSet<>();
                    // Collects every log joined to the clicked one through faces, edges or
                    // corners.
                    getTreeBlocks(event.getClickedBlock(), blocks);
                    if (blocks.isEmpty()) return; // Just in case
                    List<Block> logBlocks = blocks.stream().sorted(Comparator.comparingInt(Block::getY)).collect(Collectors.toList());
                    // One log at the lowest y becomes the base, and logBlocks then holds only the
                    // rest.
                    Block baseLog = logBlocks.remove(0);
                    // The wood prefix is the name without "STRIPPED_" and "_LOG" or "_WOOD", e.g.
                    // STRIPPED_OAK_LOG gives OAK, so OAK_SAPLING and OAK_LEAVES. Nether stems have
                    // no sapling or leaves of their name: they leave air and clear no leaves.
                    String logName = baseLog.getType().name().replace("STRIPPED_", "").replaceAll("_(LOG|WOOD)$", "");
                    Material sapling = Material.getMaterial(logName + "_SAPLING");
                    // The sapling is placed only on a solid block; otherwise the base becomes air.
                    baseLog.setType(sapling != null && baseLog.getRelative(BlockFace.DOWN).getType().isSolid() ? sapling : Material.AIR);
                    if (!logBlocks.isEmpty()) {
                        Material leaves = Material.getMaterial(logName + "_LEAVES");
                        // Leaves are searched in a 7 by 7 column around the base, from the base's
                        // y up to 2 above the top log; for example, a base at 64 and a top log at
                        // 70 gives y 64 to 72.
                        for (int x = -3; x <= 3; x++) {
                            for (int y = 0; y < logBlocks.get(logBlocks.size() - 1).getY() + 3 - baseLog.getY(); y++) {
                                for (int z = -3; z <= 3; z++) {
                                    Block nearby = baseLog.getLocation().clone().add(x, y, z).getBlock();
                                    if (nearby.getType() == leaves) {
                                        boolean touchesOtherLog = false;
                                        // A leaf next to a log outside this tree is treated as
                                        // part of a neighbouring tree and kept.
                                        for (int xx = -1; xx <= 1 && !touchesOtherLog; xx++) {
                                            for (int yy = -1; yy <= 1 && !touchesOtherLog; yy++) {
                                                // The break leaves only this loop; the conditions on
                                                // the outer loops stop the rest.
                                                for (int zz = -1; zz <= 1; zz++) {
                                                    Block otherLog = nearby.getLocation().add(xx, yy, zz).getBlock();
                                                    if (Tag.LOGS.isTagged(otherLog.getType()) && !logBlocks.contains(otherLog)) {
                                                        touchesOtherLog = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (!touchesOtherLog) nearby.setType(Material.AIR);
                                    }
                                }
                            }
                        }
                    }
                    // The upper logs are removed last, after the leaf checks have used logBlocks.
                    for (Block log : logBlocks) log.setType(Material.AIR);
                } else {
                    BlockData blockData = block.getBlockData();
                    // Ageable blocks such as crops go back to age 0.
                    if (blockData instanceof Ageable) {
                        Ageable ageable = (Ageable) blockData;
                        ageable.setAge(0);
                        block.setBlockData(blockData);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerDropItemEvent(PlayerDropItemEvent event) {
        // Stops controllers from dropping their tool items.
        if (controllers.contains(event.getPlayer().getUniqueId())) event.setCancelled(true);
    }

    @EventHandler
    public void onPlayerChangedWorldEvent(PlayerChangedWorldEvent event) {
        // A carried entity is let go when its controller changes world.
        heldEntities.remove(event.getPlayer().getUniqueId());
    }

    // Recursive flood fill over all 26 neighbours of each log. The set marks visited logs, so each
    // log is entered once, and the recursion depth grows with the size of the log cluster.
    private void getTreeBlocks(Block startBlock, Set<Block> blocks) {
        if (Tag.LOGS.isTagged(startBlock.getType()) && !blocks.contains(startBlock)) {
            blocks.add(startBlock);

            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        Location neighbour = startBlock.getLocation().clone().add(x, y, z);
                        getTreeBlocks(neighbour.getBlock(), blocks);
                    }
                }
            }
        }
    }

    private void stopTimeChange() {
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
    }

    // Each tick moves the clock 200 ticks, so a full 24000-tick day passes in 120 ticks, about 6
    // seconds at 20 ticks per second. Any earlier task is cancelled first, so two never run
    // together.
    private void moveTime(World world, boolean forward) {
        if (timeTask != null) timeTask.cancel();
        timeTask = new BukkitRunnable() {
            @Override
            public void run() {
                world.setTime(world.getTime() + (forward ? 200 : -200));
            }
        }.runTaskTimer(this, 0, 1);
    }

    // Switches between spectator and creative; a player in any other mode is left unchanged.
    private void toggleGamemode(Player player) {
        if (player.getGameMode() == GameMode.SPECTATOR) player.setGameMode(GameMode.CREATIVE);
        else if (player.getGameMode() == GameMode.CREATIVE) player.setGameMode(GameMode.SPECTATOR);
    }

    private void sendInvalid(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "Invalid usage. Please use:");
        sender.sendMessage(ChatColor.RED + "/controller add <name>");
        sender.sendMessage(ChatColor.RED + "/controller remove <name>");
        sender.sendMessage(ChatColor.RED + "/controller toggleglow");
    }

    private boolean isController(Player player) {
        return controllers.contains(player.getUniqueId());
    }

    // Clears the inventory first, so anything else the player carried is lost. Slots 1 to 8 are
    // the hotbar, with slot 0 left empty, and 34 and 35 are the last two main-inventory slots.
    private void giveHotbar(Player player) {
        player.getInventory().clear();
        player.getInventory().setItem(1, Items.getFireSpreader());
        player.getInventory().setItem(2, Items.getDrainer());
        player.getInventory().setItem(3, Items.getBlockGravity());
        player.getInventory().setItem(4, Items.getLightningRod());
        player.getInventory().setItem(5, Items.getGrower());
        player.getInventory().setItem(6, Items.getTsunami());
        player.getInventory().setItem(7, Items.getTimeItem());
        player.getInventory().setItem(8, Items.getMobSwitcher());
        player.getInventory().setItem(34, Items.getGamemodeItem());
        player.getInventory().setItem(35, Items.getSnow());
    }

    // Returns block locations of a sphere when sphere is true, or of a vertical cylinder of the
    // given height starting at the centre's y when it is false. hollow keeps only an outer shell
    // one block thick.
    private List<Location> generateCircle(Location centre, int radius, int height, boolean hollow, boolean sphere) {
        List<Location> blocks = new ArrayList<>();
        int cx = centre.getBlockX();
        int cy = centre.getBlockY();
        int cz = centre.getBlockZ();

        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                // For spheres, height is ignored and y runs from cy - radius to cy + radius - 1;
                // the excluded top layer could never pass the strict test below anyway.
                for (int y = (sphere ? cy - radius : cy); y < (sphere ? cy + radius : cy + height); y++) {
                    double dist = ((cx - x) * (cx - x) + (cz - z) * (cz - z) + (sphere ? (cy - y) * (cy - y) : 0));
                    // The test is strict, so radius 5 keeps points with a squared distance up to
                    // 24: (4, 0, 2) at 20 is kept but (5, 0, 0) at 25 is not. The hollow test
                    // drops anything under (radius - 1) squared, which is 16 here.
                    if (dist < radius * radius && !(hollow && dist < (radius - 1) * (radius - 1))) {
                        blocks.add(new Location(centre.getWorld(), x, y, z));
                    }
                }
            }
        }
        return blocks;
    }

    // Walks up to 60 blocks along the line of sight and returns the first non-player living entity
    // within about 1.12 blocks (1.25 squared) of a passed block's corner, or null. Every step
    // scans all living entities in the world.
    private Entity getLookingAt(Player player) {
        BlockIterator iterator = new BlockIterator(player.getEyeLocation(), 0, 60);
        while (iterator.hasNext()) {
            Block block = iterator.next();
            for (Entity entity : player.getWorld().getEntitiesByClasses(LivingEntity.class)) {
                if (entity instanceof Player) continue;
                if (entity.getLocation().distanceSquared(block.getLocation()) < 1.25) return entity;
            }
        }
        return null;
    }
}
