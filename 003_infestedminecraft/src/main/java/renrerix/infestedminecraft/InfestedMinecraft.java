/*
 * Bukkit plugin that makes blocks act infested: each solid block a survival-mode player breaks
 * spawns a silverfish targeting that player, and a player's non-lethal hit on a silverfish
 * sometimes releases another one from a nearby block. Both event handlers go through
 * spawnSilverfish and share one Random made in onEnable.
 */
package renrerix.infestedminecraft;

import java.util.Random;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Silverfish;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class InfestedMinecraft extends JavaPlugin implements Listener {
    private Random random;

    /**
     * Only horizontal sides are checked when deciding whether a block is exposed; up and down are
     * ignored.
     */
    private static final BlockFace[] faces = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};

    @Override
    public void onEnable() {
        random = new Random();
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreakEvent(final BlockBreakEvent event) {
        if (event.getPlayer().getGameMode() != GameMode.SURVIVAL) {
            return;
        }

        if (event.getBlock().getType().isSolid()) {
            spawnSilverfish(event.getBlock(), event.getPlayer(), false);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityDamageByEntityEvent(final EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player) || !(event.getEntity() instanceof Silverfish)) {
            return;
        }

        // nextInt(8) yields 0 to 7, so about one hit in eight goes on.
        if (random.nextInt(8) != 0) {
            return;
        }

        Silverfish silverfish = (Silverfish) event.getEntity();

        // A hit that kills the silverfish releases nothing.
        if (silverfish.getHealth() - event.getFinalDamage() <= 0) {
            return;
        }

        Location location = silverfish.getLocation();

        // Up to 1000 random tries; if none finds a suitable block, nothing spawns. Offsets span
        // -10..10 on x and z and -5..5 on y, and zero is twice as likely because both signs give
        // it.
        for (int i = 0; i < 1000; i++) {
            Block block = location.clone().add(
                (random.nextBoolean() ? -random.nextInt(11): random.nextInt(11)),
                (random.nextBoolean() ? -random.nextInt(6) : random.nextInt(6)),
                (random.nextBoolean() ? -random.nextInt(11) : random.nextInt(11))
            ).getBlock();

            Material type = block.getType();

            if (!type.isSolid() || type == Material.END_PORTAL || type == Material.NETHER_PORTAL
                || type == Material.END_PORTAL_FRAME || type == Material.OBSIDIAN || type == Material.BEDROCK) {
                continue;
            }

            for (BlockFace face : faces) {
                // One non-solid horizontal neighbour is enough for the block to qualify.
                if (!block.getRelative(face).getType().isSolid()) {
                    spawnSilverfish(block, (Player) event.getDamager(), true);
                    return;
                }
            }
        }
    }

    private void spawnSilverfish(final Block block, final Player target, boolean setAir) {
        // The clone keeps the block's own location untouched; adding 0.5 centres the spawn on the
        // block.
        Location location = block.getLocation().clone().add(0.5, 0, 0.5);

        Silverfish silverfish = (Silverfish) block.getWorld().spawnEntity(location, EntityType.SILVERFISH);
        silverfish.setTarget(target);

        if (setAir) {
            // Played before the block becomes air, so the sound uses the original material.
            location.getWorld().playEffect(location, Effect.STEP_SOUND, block.getType());
            block.setType(Material.AIR);
        }

        location.getWorld().spawnParticle(Particle.EXPLOSION_NORMAL, location, 1, 0, 0, 0, 0);
    }
}
