/*
 * Drops falling snow blocks into snowy-biome chunks around players, and drops more of them as a
 * shared percentage climbs. start() runs a timer every 1200 ticks that raises the percentage and
 * calls startChunk for loaded chunks in a 9x9 grid around each online player. While the effect is
 * started, the move handler also queues each such chunk once, 20 ticks later. startChunk runs a
 * per-tick task that, every third tick, spawns blocks in proportion to the gap between the live
 * percentage and the chunk's value captured when the task began. stop() cancels the timer and
 * clears the flag, which ends the chunk tasks on their next tick.
 */
package renrerix.worldcontroller;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BlockDisease implements Listener {

    /**
     * Sets the size of a pass: the number of attempts is AMOUNT times the percentage gap, divided
     * by the task's amount of 1350.
     */
    private static final int AMOUNT = 15360;
    /**
     * The field is static but the constructor sets it, so each new instance replaces the shared
     * generator.
     */
    private static Random random;
    /**
     * Starts at 0.05 and is never reset by stop(); the timer's first run has no delay, so the
     * first raise comes almost at once.
     */
    private float percentage;
    /**
     * Holds the percentage last recorded for each chunk; a chunk with no entry counts as 0.
     */
    private Map<Chunk, Float> chunks;
    /**
     * Entries are only ever added, so movement queues each chunk at most once per instance.
     */
    private Set<Chunk> loaded;
    private Material type;
    private boolean started;
    private BukkitTask task;

    public BlockDisease()
    {
        random = new Random();
        percentage = .05f;
        chunks = new HashMap<>();
        loaded = new HashSet<>();
        type = Material.SNOW_BLOCK;
    }

    private static Random getRandom() {
        return random;
    }
    /**
     * Both ends are included, so (10, 130) draws from 121 values.
     */
    private static int getRandomNumberBetween(int min, int max) {
        return min == max ? min : getRandom().nextInt((max - min) + 1) + min;
    }

    public void start()
    {
        started = true;
        task = new BukkitRunnable()
        {
            @Override
            public void run()
            {
                percentage += .01;
                for(Player player : Bukkit.getOnlinePlayers())
                {
                    for(int x = -4; x <= 4; x++)
                    {
                        for(int z = -4; z <= 4; z++)
                        {
                            // The offsets step one chunk at a time, reaching four chunks each way
                            // from the player's chunk.
                            Chunk chunk = player.getLocation().clone().add(x * 16, 0, z * 16).getChunk();
                            if(chunk.isLoaded())
                            {
                                // Each run adds another repeating task for the chunk, and the
                                // tasks added earlier keep running.
                                startChunk(chunk);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(WorldContoller.getInstance(), 0, 1200);
    }
    public void stop()
    {
        started = false;
        if(task != null)
        {
            task.cancel();
            task = null;
        }
    }

    @EventHandler
    public void onPlayerMoveEvent(PlayerMoveEvent event)
    {
        if(event.getTo() == null || !started) return;
        // Moves within the same block, such as turning the head, skip the 81-chunk scan.
        if(event.getTo().getBlock().equals(event.getFrom().getBlock())) return;

        Player player = event.getPlayer();
        for(int x = -4; x <= 4; x++)
        {
            for(int z = -4; z <= 4; z++)
            {
                Chunk chunk = player.getLocation().clone().add(x * 16, 0, z * 16).getChunk();
                if(chunk.isLoaded() && !loaded.contains(chunk))
                {
                    // The chunk is marked before the delayed call, so moves during the 20-tick
                    // wait don't queue it a second time.
                    loaded.add(chunk);

                    new BukkitRunnable()
                    {
                        @Override
                        public void run()
                        {
                            startChunk(chunk);
                        }
                    }.runTaskLater(WorldContoller.getInstance(), 20);
                }
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The biome of the chunk's corner block (0,0,0) decides for the whole chunk.
     */
    private void startChunk(final Chunk chunk)
    {
        Biome biome = chunk.getBlock(0, 0, 0).getBiome();
        if(biome == Biome.FROZEN_OCEAN || biome == Biome.FROZEN_RIVER || biome == Biome.SNOWY_TUNDRA || biome == Biome.SNOWY_MOUNTAINS || biome == Biome.SNOWY_BEACH || biome == Biome.SNOWY_TAIGA || biome == Biome.SNOWY_TAIGA_HILLS || biome == Biome.ICE_SPIKES || biome == Biome.SNOWY_TAIGA_MOUNTAINS)
        {
            // The value is captured once, so every pass of this task measures from it even after
            // the map entry changes.
            final float chunkPercentage = chunks.getOrDefault(chunk, 0f);
            new BukkitRunnable()
            {
                int counter = 0;
                // A pass runs when counter is a multiple of tickMiss, which means every third
                // tick.
                int tickMiss = 3;
                int amount = 450 * tickMiss;

                @Override
                public void run()
                {
                    if(!started)
                    {
                        cancel();
                        return;
                    }
                    // An unloaded chunk ends this task; only a new startChunk call resumes work in
                    // that chunk.
                    if(!chunk.isLoaded())
                    {
                        cancel();
                        return;
                    }

                    if(counter % tickMiss == 0)
                    {
                        // Any positive gap gives at least one attempt. For an unseen chunk at 0.06
                        // the bound is 15360*0.06/1350≈0.68, so one attempt; at 0.15 it is ≈1.71,
                        // so two attempts; equal values give none.
                        for(int i = 0; i < (AMOUNT * (percentage - chunkPercentage)) / amount; i ++)
                        {
                            final Block block = chunk.getBlock(getRandomNumberBetween(0, 15), getRandomNumberBetween(10, 130), getRandomNumberBetween(0, 15));
                            // Only air targets spawn a block, so an attempt can yield nothing.
                            if(block.getType() == Material.AIR)
                            {
                                // The 0.5 offsets place the falling block at the horizontal centre
                                // of the chosen block.
                                block.getWorld().spawnFallingBlock(block.getLocation().clone().add(.5, 0, .5), type.createBlockData());
                            }
                        }
                        // This write affects only tasks created later, because this task keeps its
                        // captured value.
                        chunks.put(chunk, percentage);
                    }

                    counter++;
                }
            }.runTaskTimer(WorldContoller.getInstance(), 0, 1);
        }
    }
}
