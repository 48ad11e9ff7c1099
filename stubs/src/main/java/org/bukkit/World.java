// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Bee;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Slime;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageEvent;

// A flat world: y 0 bedrock, 1-59 stone, 60-62 dirt, 63 grass, air above; changed blocks are kept in a map.
public class World {
    public enum Environment {
        NORMAL, NETHER
    }

    public final Map<Block, BlockData> blocks = new HashMap<>();
    private final Map<List<Integer>, Chunk> chunks = new HashMap<>();
    private final String name;
    private final Environment environment;
    private Biome biome = Biome.PLAINS;
    private long time;
    private boolean storm;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public static Material ground(int y) {
        if (y < 0 || y > 63) return Material.AIR;
        return y == 0 ? Material.BEDROCK : y < 60 ? Material.STONE : y < 63 ? Material.DIRT : Material.GRASS_BLOCK;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(Arrays.asList(x, z), key -> new Chunk(this, x, z));
    }

    public int getHighestBlockYAt(Location location) {
        int y = 255;
        while (y > 0 && getBlockAt(location.getBlockX(), y, location.getBlockZ()).getType() == Material.AIR) y--;
        return y;
    }

    public Biome getBiome() {
        return biome;
    }

    public void setBiome(Biome biome) {
        this.biome = biome;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = (time % 24000 + 24000) % 24000;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, Material type) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) getBlockAt(x, y, z).setType(type);
    }

    public List<Entity> getEntitiesByClasses(Class<?>... classes) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : Bukkit.server.entities)
            for (Class<?> type : classes)
                if (entity.getWorld() == this && type.isInstance(entity)) {
                    found.add(entity);
                    break;
                }
        return found;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type == EntityType.BEE ? new Bee(location) : type == EntityType.SILVERFISH ? new Silverfish(location)
                : type == EntityType.SLIME ? new Slime(location) : type.isAlive() ? new LivingEntity(type, location) : new Entity(type, location);
        // No spawn event fires here, while Bukkit fires CreatureSpawnEvent for living entities
        // spawned this way.
        Bukkit.server.entities.add(entity);
        return entity;
    }

    public FallingBlock spawnFallingBlock(Location location, BlockData data) {
        FallingBlock block = new FallingBlock(location, data);
        Bukkit.server.entities.add(block);
        return block;
    }

    public Entity strikeLightning(Location location) {
        // Only an entity is added; nothing burns or takes damage, unlike a Bukkit lightning
        // strike.
        return spawnEntity(location, EntityType.LIGHTNING);
    }

    public boolean createExplosion(double x, double y, double z, float power) {
        double radius = power / 2.0;
        List<Block> hit = new ArrayList<>();
        for (int bx = (int) Math.floor(x - radius); bx <= x + radius; bx++)
            for (int by = (int) Math.floor(y - radius); by <= y + radius; by++)
                for (int bz = (int) Math.floor(z - radius); bz <= z + radius; bz++) {
                    Block block = getBlockAt(bx, by, bz);
                    Material type = block.getType();
                    double dx = bx + 0.5 - x, dy = by + 0.5 - y, dz = bz + 0.5 - z;
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && type != Material.AIR && type != Material.BEDROCK && type != Material.OBSIDIAN) hit.add(block);
                }
        Location centre = new Location(this, x, y, z);
        BlockExplodeEvent event = new BlockExplodeEvent(centre.getBlock(), hit);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) for (Block block : event.blockList()) block.setType(Material.AIR);
        for (Entity entity : getEntitiesByClasses(LivingEntity.class)) {
            double distance = entity.getLocation().distance(centre);
            if (distance > 2 * power) continue;
            EntityDamageEvent damage = new EntityDamageEvent(entity, EntityDamageEvent.DamageCause.BLOCK_EXPLOSION, 2 * power - distance);
            Bukkit.getPluginManager().callEvent(damage);
            if (!damage.isCancelled()) ((LivingEntity) entity).damage(damage.getDamage());
        }
        return true;
    }

    // A column of 5 logs with a layer of leaves round the top one.
    public boolean generateTree(Location location, TreeType type) {
        String wood = type == TreeType.TREE || type == TreeType.SWAMP ? "OAK" : type == TreeType.REDWOOD ? "SPRUCE" : type.name();
        boolean mushroom = type == TreeType.RED_MUSHROOM;
        Material log = mushroom ? Material.MUSHROOM_STEM : Material.valueOf(wood + "_LOG");
        Material leaves = mushroom ? Material.RED_MUSHROOM_BLOCK : Material.valueOf(wood + "_LEAVES");
        int x = location.getBlockX(), y = location.getBlockY(), z = location.getBlockZ();
        fill(x - 2, y + 4, z - 2, x + 2, y + 4, z + 2, leaves);
        fill(x, y, z, x, y + 4, z, log);
        // This always reports success and overwrites whatever is there, while Bukkit returns false
        // when the tree cannot grow at that spot.
        return true;
    }

    /**
     * The body is empty, so no player sees the effect, unlike Bukkit, which plays it to nearby
     * players.
     */
    public void playEffect(Location location, Effect effect, Object data) {
    }

    /**
     * The body is empty, so no particles are sent, unlike Bukkit.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }
}
