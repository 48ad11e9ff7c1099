/*
 * Bukkit plugin whose "bees" command starts or stops a repeating wave of angry bees. Once running,
 * the task fires every 1200 ticks. Each time, it picks a random online player, spawns bees around
 * them and schedules those bees for removal. Each wave is larger than the last, up to a cap. The
 * task field is the shared state: non-null means running, and "stop" cancels it and clears it.
 */
package renrerix.beeseverywhere;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Bee;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BeesEverywhere extends JavaPlugin implements CommandExecutor, Listener {

	private BeesEverywhere instance;
	private BukkitTask task;
	private Random random;

	@Override
	public void onEnable() {
		instance = this;
		random = new Random();
	}

	@Override
	public void onDisable() {
		instance = null;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("bees")) {
			if (args.length == 0)
				return false;
			if (args[0].equalsIgnoreCase("start")) {
				// Refusing here keeps a second timer from running alongside the first.
				if (task != null) {
					sender.sendMessage(ChatColor.RED + "Bees are already started.");
					return true;
				}
				task = new BukkitRunnable() {
					// The wave size lives in the runnable, so each new "start" begins again at 30.
					int beeCount = 30;
					public void run() {
						if (Bukkit.getOnlinePlayers().isEmpty())
							return;
						Player onlinePlayer = new ArrayList<Player>(Bukkit.getOnlinePlayers()).get(getRandom().nextInt(Bukkit.getOnlinePlayers().size()));
						Set<Bee> beeSet = new HashSet<Bee>();
						for (int i = 0; i < beeCount; i++) {
							// Offsets on x and z range from -1 to 3, for example nextInt 2 with a
							// negative sign gives -2, plus 1 gives -1.
							Bee bee = (Bee) onlinePlayer.getWorld().spawnEntity(onlinePlayer.getLocation().clone().add(getRandomCount(3) + 1, 0, getRandomCount(3) + 1), EntityType.BEE);
							bee.setAnger(1000);
							beeSet.add(bee);
						}
						// Remove this wave of bees after two minutes
						new BukkitRunnable() {
							public void run() {
								for (Bee bee : beeSet)
									bee.remove();
							}
						}.runTaskLater(instance, 2400L);
						// The size steps 30, 45, … 285, 300, then stays at 300.
						if (beeCount < 300)
							beeCount += 15;
					}
				}.runTaskTimer(this, 1200L, 1200L);
				sender.sendMessage(ChatColor.GREEN + "Bees started.");
				return true;
			} else
				if (args[0].equalsIgnoreCase("stop")) {
					if (task != null) {
						task.cancel();
						task = null;
						sender.sendMessage(ChatColor.GREEN + "Bees stopped.");
						return true;
					}
					sender.sendMessage(ChatColor.RED + "Bees are already stopped.");
					return true;
				}
		}
		return false;
	}

	private Random getRandom() {
		return random;
	}

	/**
	 * Returns a value from -(max-1) to max-1. Zero is twice as likely because both signs give
	 * zero. max must be positive, or nextInt throws.
	 */
	public int getRandomCount(int max) {
		boolean negative = getRandom().nextBoolean();
		int num = getRandom().nextInt(max);
		return negative ? -num : num;
	}
}
