// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerDropItemEvent extends PlayerEvent {
    public PlayerDropItemEvent(Player player) {
        super(player);
    }
}
