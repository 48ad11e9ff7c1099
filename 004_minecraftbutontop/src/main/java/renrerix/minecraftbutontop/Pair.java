/*
 * Links two players so that one rides an invisible, non-colliding slime floating above the other,
 * the "lower" player. A task runs every tick. It pulls the slime toward a point above the lower
 * player. Once past its warm-up, it respawns the slime on any tick where the slime is missing, in
 * another world, or more than 5 blocks away. A static set holds every constructed pair so getPair
 * can find one by player. swap() and remove() raise the swapping flag during their transitions,
 * and isSwapping() reports it.
 */
package renrerix.minecraftbutontop;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Pair {

	/**
	 * Every constructed pair adds itself here; getPair scans it and returns the first pair holding
	 * the player, or null.
	 */
	private static final Set<Pair> pairs = new HashSet<>();

	private final UUID player1;
	private final UUID player2;

	private Slime slime;

	private BukkitTask task;

	/**
	 * Always holds the same reference as player1 or player2, which lets the == comparisons in
	 * swap() pick the right player; whoever is not lower is the rider.
	 */
	private UUID lower;

	private boolean swapping;

	public Pair(UUID player1, UUID player2) {
		this.lower = player1;
		this.player1 = player1;
		this.player2 = player2;

		Player player = Bukkit.getPlayer(player1);

		// createSlime adds another 2 blocks, so the first slime spawns 4 blocks above player1.
		this.slime = this.createSlime(player.getLocation().clone().add(0, 2, 0));

		this.slime.addPassenger(Bukkit.getPlayer(player2));

		this.task = new BukkitRunnable() {

			int count = 0;

			@Override
			public void run() {
				if (slime != null) {

					Player lower = Bukkit.getPlayer(Pair.this.lower);

					// Keep the carrier slime above the lower player, a bit higher while a block is held
					Material inHand = lower.getInventory().getItemInMainHand().getType();
					boolean holding = inHand != Material.AIR && inHand.isBlock();

					// Velocity equals the whole gap to the target, so a slime 1 block below the
					// target gets an upward velocity of 1.
					slime.setVelocity(lower.getLocation().clone().add(0, holding ? 3.0 : 2.0, 0).toVector()
							.subtract(slime.getLocation().toVector()));
				}

				// count starts at 0, so this check first passes on the 32nd run and on every run
				// after it.
				if (count++ > 30) {

					Player lower = getLower();

					// Respawn the slime if it is gone, in another world or too far from the lower player
					if (slime == null || !slime.getWorld().equals(lower.getWorld())
							|| slime.getLocation().distanceSquared(lower.getLocation()) > 25) {

						swapping = true;

						if (slime != null) {
							slime.remove();
							slime = null;
						}

						slime = createSlime(lower.getLocation().clone().add(0, 2, 0));
						// The teleport places the new slime at the lower player, replacing its
						// spawn offset.
						slime.teleport(lower);
						slime.addPassenger(getOther(lower));
						swapping = false;
					}
				}
			}

		}.runTaskTimer(MinecraftButOnTop.getInstance(), 1L, 1L);

		pairs.add(this);
	}

	public static Set<Pair> getPairs() {
		return pairs;
	}

	public static Pair getPair(Player player) {
		for (Pair pair : pairs) {
			if (pair.getPlayer2().equals(player.getUniqueId()) || pair.getPlayer1().equals(player.getUniqueId())) {
				return pair;
			}
		}
		return null;
	}

	private Slime createSlime(Location location) {

		Slime slime = (Slime) location.getWorld().spawnEntity(location.clone().add(0, 2, 0), EntityType.SLIME);
		slime.setSize(1);
		slime.setMetadata("noDamage", new FixedMetadataValue(MinecraftButOnTop.getInstance(), true));
		slime.setCollidable(false);
		slime.addPotionEffect(
				new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, true, false));

		return slime;
	}

	public UUID getPlayer1() {
		return this.player1;
	}

	public UUID getPlayer2() {
		return this.player2;
	}

	public void remove(boolean fromList) {
		if (this.task != null) {
			this.task.cancel();
			this.task = null;
		}

		this.swapping = true;
		this.slime.remove();

		// Pass false when the caller takes the pair out of the set itself.
		if (fromList)
			pairs.remove(this);
	}

	public Player getOther(Player player) {
		return player.getUniqueId().equals(this.player1) ? Bukkit.getPlayer(this.player2)
				: Bukkit.getPlayer(this.player1);
	}

	public void swap() {
		this.swapping = true;
		// The rider is ejected now and the new rider is mounted two ticks later; swapping stays
		// true in between.
		this.slime.eject();

		new BukkitRunnable() {
			@Override
			public void run() {

				lower = lower == player1 ? player2 : player1;
				// After the flip this is the player who is not lower, which makes them the new
				// rider.
				Player player = Bukkit.getPlayer(lower == player1 ? player2 : player1);

				slime.addPassenger(player);
				swapping = false;
			}
		}.runTaskLater(MinecraftButOnTop.getInstance(), 2L);
	}

	public Player getLower() {
		return Bukkit.getPlayer(this.lower);
	}

	public boolean isSwapping() {
		return this.swapping;
	}

}
