/*
 * Keeps every player's cooldowns in one static map from UUID to a list, with a lookup by type and
 * an append.
 */
package renrerix.worldcontroller.cooldown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Holds each player's cooldowns by UUID.
 */
public class CooldownManager {

    private static final Map<UUID, List<Cooldown>> playerCooldowns = new HashMap<>();

    public static Map<UUID, List<Cooldown>> getPlayerCooldowns() {
        return playerCooldowns;
    }

    /**
     * The player's cooldown of that type, or null.
     */
    public static Cooldown getCooldown(Player player, CooldownType cooldownType)
    {
        // An unknown player gets a throwaway empty list, so the lookup returns null without adding
        // a map entry.
        for (Cooldown cooldown : playerCooldowns.getOrDefault(player.getUniqueId(), new ArrayList<>()))
        {
            if (cooldown.getType() == cooldownType)
            {
                return cooldown;
            }
        }
        return null;
    }

    public static void addCooldown(Player player, long duration, CooldownType cooldownType)
    {
        // The list is made on first use; a second cooldown of the same type is appended, and
        // getCooldown keeps returning the first one.
        playerCooldowns.computeIfAbsent(player.getUniqueId(), uuid -> new ArrayList<>()).add(new Cooldown(player, duration, cooldownType));
    }
}
