/*
 * Bukkit plugin that pairs two players so that one rides on top of the other, with the pairs
 * themselves held by Pair. The ontop command creates, swaps or ends a pair, looks players up by
 * name and replies to the sender. Three listeners keep a pair together: damage to any entity
 * marked noDamage is cancelled, a paired player may not dismount unless the pair is swapping, and
 * a pair ends when one of its players quits. Disabling the plugin removes every pair and empties
 * Pair's list.
 */
package renrerix.minecraftbutontop;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.spigotmc.event.entity.EntityDismountEvent;

public class MinecraftButOnTop extends JavaPlugin implements CommandExecutor, Listener {

	/**
	 * Set in onEnable and returned by getInstance; it is null before the plugin is enabled.
	 */
	private static MinecraftButOnTop instance;

	public static MinecraftButOnTop getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		instance = this;
		getServer().getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		// Pairs are removed with false here, while unpair and a quit pass true.
		for (Pair pair : Pair.getPairs())
			pair.remove(false);
		Pair.getPairs().clear();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Returning false makes Bukkit show the command's usage; this happens for any other
		// command and for fewer than a subcommand plus one name.
		if (!command.getName().equalsIgnoreCase("ontop") || args.length < 2)
			return false;
		boolean pairing = args[0].equalsIgnoreCase("pair");
		// pair takes two names and every other subcommand takes one, so "ontop pair Alice Bob"
		// needs 3 arguments and "ontop swap Bob" needs 2.
		if (args.length != (pairing ? 3 : 2))
			return false;
		Player player = Bukkit.getPlayer(args[1]);
		// Outside pair the rider is the same player, so one null check covers both lookups.
		Player rider = pairing ? Bukkit.getPlayer(args[2]) : player;
		if (player == null || rider == null) {
			sender.sendMessage(ChatColor.RED + "Player not found.");
			return true;
		}
		Pair pair = Pair.getPair(player);
		if (pairing) {
			// If either named player already belongs to any pair, the new pair is refused.
			if (pair != null || Pair.getPair(rider) != null) {
				sender.sendMessage(ChatColor.RED + "That player is already in a pair.");
				return true;
			}
			new Pair(player.getUniqueId(), rider.getUniqueId());
			sender.sendMessage(ChatColor.GREEN + rider.getName() + " now rides on top of " + player.getName() + ".");
			return true;
		}
		if (pair == null) {
			sender.sendMessage(ChatColor.RED + player.getName() + " is not in a pair.");
			return true;
		}
		if (args[0].equalsIgnoreCase("swap")) {
			pair.swap();
			sender.sendMessage(ChatColor.GREEN + "Pair swapped.");
			return true;
		}
		if (args[0].equalsIgnoreCase("unpair")) {
			pair.remove(true);
			sender.sendMessage(ChatColor.GREEN + "Pair ended.");
			return true;
		}
		// An unknown subcommand with one name falls back to the usage.
		return false;
	}

	@EventHandler
	public void onEntityDamageEvent(EntityDamageEvent event) {
		// The pair's slime carries "noDamage" metadata.
		if (event.getEntity().hasMetadata("noDamage"))
			event.setCancelled(true);
	}

	@EventHandler
	public void onEntityDismountEvent(EntityDismountEvent event) {
		// A rider only gets off while the pair is swapping or being removed.
		if (event.getEntity() instanceof Player) {
			Pair pair = Pair.getPair((Player) event.getEntity());
			if (pair != null && !pair.isSwapping())
				event.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent event) {
		Pair pair = Pair.getPair(event.getPlayer());
		if (pair != null)
			pair.remove(true);
	}
}
