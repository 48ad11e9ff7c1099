/*
 * Tests of the bees command on a server object that loads the plugin classes, lets Alice join,
 * dispatches her commands and advances ticks. The first test fixes the wave timing: waves of 30,
 * 45 and 60 bees arrive every 1200 ticks, and each wave is gone 2400 ticks after it came. The
 * second test fixes the replies to the bare command, to a stop while already stopped, and to a
 * stop that ends the waves.
 */
package renrerix.beeseverywhere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Server;
import org.bukkit.entity.Bee;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BeesEverywhereTest {
    private final Server server = new Server();
    private Player alice;

    @BeforeEach
    void load() throws Exception {
        server.load(getClass().getClassLoader());
        alice = server.join("Alice");
    }

    /**
     * Only Bee entities are counted among all of the server's entities.
     */
    private long bees() {
        return server.entities.stream().filter(entity -> entity instanceof Bee).count();
    }

    @Test
    void startSendsGrowingWavesOfAngryBeesThatLeaveAfterTwoMinutes() {
        server.dispatchCommand(alice, "bees start");
        // Seeing no bees after 1199 ticks shows that the first wave lands exactly on tick 1200.
        server.tick(1199);
        assertEquals(0, bees());
        server.tick(1);
        assertEquals(30, bees());
        for (Entity entity : server.entities)
            if (entity instanceof Bee) {
                assertEquals(1000, ((Bee) entity).getAnger());
                assertTrue(entity.getLocation().distance(alice.getLocation()) < 5);
            }
        server.tick(1200);
        assertEquals(30 + 45, bees());
        server.tick(1200);
        // At tick 3600 the first wave, which came at tick 1200, has left, and the third wave of 60
        // has arrived.
        assertEquals(45 + 60, bees(), "the first wave is gone 2400 ticks after it came");
        server.dispatchCommand(alice, "bees start");
        assertEquals(Arrays.asList("Bees started.", "Bees are already started."), alice.messages);
    }

    @Test
    void stopEndsTheWavesAndTheBareCommandGivesTheUsage() {
        server.dispatchCommand(alice, "bees");
        server.dispatchCommand(alice, "bees stop");
        server.dispatchCommand(alice, "bees start");
        server.tick(1200);
        server.dispatchCommand(alice, "bees stop");
        // Over 4800 ticks after the stop, no new wave comes and the first wave's 30 bees leave.
        server.tick(4800);
        assertEquals(0, bees());
        assertEquals(Arrays.asList("/bees <start|stop>", "Bees are already stopped.", "Bees started.", "Bees stopped."), alice.messages);
    }
}
