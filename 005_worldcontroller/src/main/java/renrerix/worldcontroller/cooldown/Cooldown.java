/*
 * Records a timed cooldown for one player by UUID, holding its duration in milliseconds and the
 * wall-clock start taken at construction. The time left is recomputed from the clock on every
 * query. Once the time runs out, hasTimeLeft, and so also isActive, removes the cooldown from
 * CooldownManager's per-player collection. While time remains, isActive tells the player, if
 * online, how long is left in words.
 */
package renrerix.worldcontroller.cooldown;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Cooldown {

    private UUID uuid;
    private long duration;
    private long startTime;
    private CooldownType cooldownType;

    public Cooldown(Player player, long duration, CooldownType cooldownType)
    {
        uuid = player.getUniqueId();
        this.duration = duration;
        startTime = System.currentTimeMillis();
        this.cooldownType = cooldownType;
    }

    /**
     * Rounds up to whole seconds and skips zero units: 61500 becomes 62000 and reads "1 minute 2
     * seconds", 3600000 reads "1 hour", and any value that rounds to 0 reads "0 seconds".
     */
    private static String longToWords(long time)
    {
        time = roundUpToNearest(time, 1000);
        int days = (int) (time / 86400000L);
        int hours = (int) ((time / 3600000L) % 24L);
        int minutes = (int) (time / 60000L) % 60;
        int seconds = (int) (time / 1000L) % 60;

        String message = "";
        if(days != 0)
        {
            message += days + (days == 1 ? " day " : " days ");
        }
        if(hours != 0)
        {
            message += hours + (hours == 1 ? " hour " : " hours ");
        }
        if(minutes != 0)
        {
            message += minutes + (minutes == 1 ? " minute " : " minutes ");
        }
        if(seconds != 0)
        {
            message += seconds + (seconds == 1 ? " second " : " seconds ");
        }
        // Removes the trailing space left after the last unit.
        message = message.trim();
        if(message.isEmpty())
        {
            message = "0 seconds";
        }

        return message;
    }
    /**
     * Divides with a ceiling and multiplies back: 1500 to 1000 gives ceil(1.5)=2, so 2000, while
     * exact multiples stay the same.
     */
    private static long roundUpToNearest(long value, int roundTo) {
        return (long) Math.ceil(((double) value) / roundTo) * roundTo;
    }

    /**
     * Has the side effects of hasTimeLeft, and also sends a chat message when time remains and the
     * player is online.
     */
    public boolean isActive() {
        if(hasTimeLeft())
        {
            Player player = Bukkit.getPlayer(uuid);
            if(player != null)
            {
                player.sendMessage(ChatColor.RED + "You are still on cooldown for " + longToWords(getTimeLeft()) + ".");
            }
            return true;
        }
        return false;
    }

    public UUID getUuid() {
        return uuid;
    }
    public long getDuration() {
        return duration;
    }
    public long getStartTime() {
        return startTime;
    }
    public CooldownType getType() {
        return cooldownType;
    }

    /**
     * Expects CooldownManager to hold a collection for this UUID.
     */
    public void remove() {
        CooldownManager.getPlayerCooldowns().get(getUuid()).remove(this);
    }
    public long getTimeLeft()
    {
        // The result turns negative once the duration has passed.
        return getDuration() - (System.currentTimeMillis() - getStartTime());
    }
    public long getSecondsLeft() {
        // Rounds up, so 1200 ms left reports 2 seconds.
        return  (long) Math.ceil(getTimeLeft() / 1000.0);
    }
    /**
     * Checks for expiry, and also unregisters the cooldown through remove() once no time is left.
     */
    public boolean hasTimeLeft() {
        if(getTimeLeft() > 0)
        {
            return true;
        }
        remove();
        return false;
    }
}
