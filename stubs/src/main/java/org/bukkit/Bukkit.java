// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(server.online);
    }

    public static Player getPlayer(UUID uuid) {
        for (Player player : server.online)
            if (player.getUniqueId().equals(uuid)) return player;
        return null;
    }

    /**
     * Only a whole name in any letter case matches here, while Bukkit also accepts a name prefix.
     */
    public static Player getPlayer(String name) {
        for (Player player : server.online)
            if (player.getName().equalsIgnoreCase(name)) return player;
        return null;
    }
}
