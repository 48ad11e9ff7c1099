/*
 * Explodes each chunk the first time any player walks into it, then softens the results. Crossing
 * a chunk border scans the chunk's columns for the tallest surface, and a timer task blasts a
 * rising line at the chunk centre up to that height. Seen chunk ids are shared by all players, so
 * each chunk erupts once per plugin run. Block explosions spare spawners, and their damage to
 * entities is cut.
 */
package renrerix.chunksexplode;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ChunksExplode extends JavaPlugin implements Listener {
    private Set<String> chunks;

    @Override
    public void onEnable() {
        chunks = new HashSet<>();
        getServer().getPluginManager().registerEvents(this, this);
    }


    @EventHandler
    public void onPlayerMoveEvent(PlayerMoveEvent event) {
        Chunk chunk = event.getTo().getChunk();
        if (!chunk.equals(event.getFrom().getChunk())) {
            String id = chunk.getWorld().getName() + ":" + chunk.getX() + ":" + chunk.getZ();

            // Starting at 0 means columns whose top lies below zero still count as 0.
            int highest = 0;
            for(int x = 0; x < 16; x++) {
                for(int z = 0; z < 16; z++) {
                    int y = chunk.getWorld().getHighestBlockYAt(chunk.getBlock(x, 0, z).getLocation());
                    if(y > highest) highest = y;
                }
            }

            // add returns false for an id already seen, so repeat visits skip the blasts.
            if (chunks.add(id)) {
                int finalHighest = highest;
                // Explode upwards through the chunk centre, one block every 11 ticks, up to the highest block
                new BukkitRunnable() {

                    int y = 5;

                    @Override
                    public void run() {

                        chunk.getWorld().createExplosion(chunk.getX() * 16 + 8, y, chunk.getZ() * 16 + 8, 8F);

                        y++;
                        // The blast at y fires before this check, so with highest 7 the blasts hit
                        // 5, 6 and 7, and a height below 5 still gives one blast at 5.
                        if(y > finalHighest) this.cancel();

                    }
                }.runTaskTimer(this, 0, 11);

            }
        }
    }

    @EventHandler
    public void onBlockExplodeEvent(BlockExplodeEvent event) {
        event.blockList().removeIf(block -> block.getType() == Material.SPAWNER);
    }

    @EventHandler
    public void onEntityDamageEvent(EntityDamageEvent event) {
        if(event.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) {
            // A 20-point hit becomes 4.
            event.setDamage(event.getDamage() / 5);
        }
    }
}
