// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

// The host: worlds, players, entities, plugins and their commands, and time that moves only by tick().
public class Server {
    public final Map<String, World> worlds = new LinkedHashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    final List<Player> online = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<Command, CommandExecutor> executors = new HashMap<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private long currentTick;

    public Server() {
        Bukkit.server = this;
        worlds.put("world", new World("world", World.Environment.NORMAL));
        worlds.put("world_nether", new World("world_nether", World.Environment.NETHER));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    // Loads the plugin whose plugin.yml the class loader finds, makes it its commands' executor and enables it.
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
                // Only command names are registered; plugin.yml aliases are ignored, unlike
                // Bukkit, which registers them too.
                Command command = new Command(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue().get("usage")));
                commands.put(entry.getKey().toLowerCase(), command);
                executors.put(command, (CommandExecutor) plugin);
            }
        }
        plugins.add(plugin);
        // Bukkit calls onLoad on each plugin before enabling any; here onLoad is never called and
        // each plugin is enabled as soon as it loads.
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        // Plugins are disabled in load order here, whereas Bukkit disables them in reverse order.
        for (JavaPlugin plugin : plugins) plugin.onDisable();
        plugins.clear();
    }

    // A false return from the executor sends the sender the command's usage.
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        // The usage is sent as written, even when empty; Bukkit skips an empty usage and replaces
        // <command> with the label.
        if (!executors.get(command).onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
            sender.sendMessage(command.getUsage());
        return true;
    }

    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    // Each tick runs the due tasks, then moves every entity by its velocity.
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (BukkitTask task : new ArrayList<>(tasks)) task.tick(currentTick);
            tasks.removeIf(BukkitTask::isCancelled);
            for (Entity entity : new ArrayList<>(entities)) entity.move();
        }
    }

    // A player joins at 0.5 64 0.5 in world; one who joined before keeps his UUID and inventory.
    public Player join(String name) {
        Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, new Location(worlds.get("world"), 0.5, 64, 0.5)));
        player.teleport(new Location(worlds.get("world"), 0.5, 64, 0.5));
        online.add(player);
        entities.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player);
        entities.remove(player);
    }
}
