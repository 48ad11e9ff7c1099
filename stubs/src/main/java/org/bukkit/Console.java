// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Bee;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Silverfish;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

// The start: java -jar bukkit-stand-in.jar PLUGIN.jar... loads the plugins, then reads host actions from standard input.
public class Console {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        for (String jar : args) server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Console.class.getClassLoader()));
        CommandSender console = message -> System.out.println(ChatColor.stripColor(message));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.trim().isEmpty()) continue;
            try {
                run(server, console, line.trim().split("\\s+"), line.trim());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.disable();
    }

    private static void run(Server server, CommandSender console, String[] w, String line) {
        Player player = w.length > 1 ? Bukkit.getPlayer(w[1]) : null;
        switch (w[0]) {
            case "join":
                server.join(w[1]);
                break;
            case "quit":
                server.quit(player);
                break;
            case "move":
                Location at = player.getLocation();
                World world = w.length > 7 ? server.getWorld(w[7]) : at.getWorld();
                player.move(new Location(world, num(w[2]), num(w[3]), num(w[4]), w.length > 6 ? (float) num(w[5]) : at.yaw, w.length > 6 ? (float) num(w[6]) : at.pitch));
                break;
            case "as":
                server.dispatchCommand(player, line.split("\\s+", 3)[2]);
                break;
            case "slot":
                player.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                break;
            case "sneak":
                player.toggleSneak();
                break;
            case "mode":
                player.setGameMode(GameMode.valueOf(w[2].toUpperCase()));
                break;
            case "break":
                player.breakBlock(block(player.getWorld(), w, 2));
                break;
            case "click":
                player.click(w[2].equals("left"), w.length > 5 ? block(player.getWorld(), w, 3) : null);
                break;
            case "use":
                player.use(entity(server, w[2]));
                break;
            case "hit":
                player.hit(entity(server, w[2]), num(w[3]));
                break;
            case "drop":
                player.drop();
                break;
            case "fill":
                world(server, w, 8).fill(integer(w[1]), integer(w[2]), integer(w[3]), integer(w[4]), integer(w[5]), integer(w[6]), Material.valueOf(w[7].toUpperCase()));
                break;
            case "biome":
                world(server, w, 2).setBiome(Biome.valueOf(w[1].toUpperCase()));
                break;
            case "tick":
                server.tick(w.length > 1 ? integer(w[1]) : 1);
                break;
            case "entities":
                for (Entity entity : server.entities) System.out.println(describe(entity));
                break;
            case "block":
                BlockData data = block(world(server, w, 4), w, 1).getBlockData();
                String state = data instanceof Ageable ? " age " + ((Ageable) data).getAge() : data instanceof Levelled ? " level " + ((Levelled) data).getLevel() : "";
                System.out.println(data.getMaterial() + state);
                break;
            case "inventory":
                for (int slot = 0; slot < 36; slot++) {
                    ItemStack item = player.getInventory().getItem(slot);
                    if (item == null) continue;
                    String name = item.getItemMeta().getDisplayName();
                    System.out.println(slot + ": " + item.getType() + (name == null ? "" : " " + ChatColor.stripColor(name)));
                }
                break;
            case "world":
                World shown = world(server, w, 1);
                System.out.println(shown.getName() + " time " + shown.getTime() + (shown.hasStorm() ? " storm" : " clear"));
                break;
            default:
                server.dispatchCommand(console, line);
        }
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    private static int integer(String text) {
        return Integer.parseInt(text);
    }

    private static World world(Server server, String[] w, int index) {
        return server.getWorld(w.length > index ? w[index] : "world");
    }

    private static Block block(World world, String[] w, int index) {
        return world.getBlockAt(integer(w[index]), integer(w[index + 1]), integer(w[index + 2]));
    }

    private static Entity entity(Server server, String id) {
        for (Entity entity : server.entities)
            if (entity.getEntityId() == integer(id.replace("#", ""))) return entity;
        throw new IllegalArgumentException("no entity #" + id);
    }

    private static String describe(Entity entity) {
        Location at = entity.getLocation();
        StringBuilder text = new StringBuilder(String.format("#%d %s %s %.1f %.1f %.1f", entity.getEntityId(), entity.getType(), at.getWorld().getName(), at.x, at.y, at.z));
        if (entity instanceof LivingEntity) text.append(String.format(" health %.1f", ((LivingEntity) entity).getHealth()));
        if (entity instanceof Player) text.append(" name ").append(((Player) entity).getName());
        if (entity.getVehicle() != null) text.append(" riding #").append(entity.getVehicle().getEntityId());
        if (entity instanceof Silverfish && ((Silverfish) entity).getTarget() != null) text.append(" target #").append(((Silverfish) entity).getTarget().getEntityId());
        if (entity instanceof Bee) text.append(" anger ").append(((Bee) entity).getAnger());
        if (entity.isGlowing()) text.append(" glowing");
        if (entity instanceof LivingEntity && ((LivingEntity) entity).hasPotionEffect(PotionEffectType.INVISIBILITY)) text.append(" invisible");
        return text.toString();
    }
}
