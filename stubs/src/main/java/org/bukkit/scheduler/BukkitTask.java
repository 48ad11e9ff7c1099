// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.scheduler;

public class BukkitTask {
    private final Runnable runnable;
    private final long period;
    private long next;
    private boolean cancelled;

    public BukkitTask(Runnable runnable, long next, long period) {
        this.runnable = runnable;
        this.next = next;
        this.period = period;
    }

    // Runs the task when it is due at this tick; a task without a period runs once.
    public void tick(long now) {
        if (cancelled || now < next) return;
        next += period;
        runnable.run();
        if (period <= 0) cancel();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
