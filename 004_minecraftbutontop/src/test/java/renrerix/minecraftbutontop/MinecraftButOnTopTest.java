/*
 * Tests of the ontop plugin with Alice and Bob joined to a server object; commands are dispatched
 * as Alice, ticks advance, and the tests read slimes, vehicles and messages. They cover the riding
 * slime, which is invisible, undamageable, keeps its rider, follows the lower player and is
 * rebuilt after long jumps and world changes. They also cover a swap that reseats the players two
 * ticks later, and unpair, quit and disable each removing the slime.
 */
package renrerix.minecraftbutontop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MinecraftButOnTopTest {
    private final Server server = new Server();
    private World world;
    private Player alice;
    private Player bob;

    @BeforeEach
    void load() throws Exception {
        server.load(getClass().getClassLoader());
        world = server.getWorld("world");
        alice = server.join("Alice");
        bob = server.join("Bob");
    }

    /**
     * Disabling after each test empties the list that Pair.getPairs reaches statically, so no pair
     * is left over for the next test.
     */
    @AfterEach
    void disable() {
        server.disable();
    }

    private List<Slime> slimes() {
        return server.entities.stream().filter(entity -> entity instanceof Slime).map(entity -> (Slime) entity).collect(Collectors.toList());
    }

    @Test
    void theRiderStaysOnAnUndamageableSlimeThatFollowsAndIsRebuilt() {
        server.dispatchCommand(alice, "ontop pair Alice Bob");
        server.tick(40);
        Slime slime = slimes().get(0);
        assertTrue(slime.hasPotionEffect(PotionEffectType.INVISIBILITY));
        assertSame(slime, bob.getVehicle());
        // The slime sits 2 blocks above Alice, who stands at y 64.
        assertEquals(66, slime.getLocation().y, 1e-9);
        bob.toggleSneak();
        // Neither sneaking nor a hit of 5 gets Bob off, and the slime's health stays at 20.
        alice.hit(slime, 5);
        assertSame(slime, bob.getVehicle());
        assertEquals(20, slime.getHealth(), 1e-9);
        alice.move(new Location(world, 2.5, 64, 0.5));
        server.tick(1);
        assertEquals(2.5, slime.getLocation().x, 1e-9);
        // An 18-block jump replaces the slime instead of moving it; only one slime remains, and
        // Bob rides the new one.
        alice.move(new Location(world, 20.5, 64, 0.5));
        server.tick(1);
        Slime rebuilt = slimes().get(0);
        assertNotSame(slime, rebuilt);
        assertEquals(1, slimes().size());
        assertSame(rebuilt, bob.getVehicle());
        // A move into the nether also rebuilds the slime there, with Bob on it.
        alice.move(new Location(server.getWorld("world_nether"), 0.5, 64, 0.5));
        server.tick(1);
        assertSame(server.getWorld("world_nether"), slimes().get(0).getWorld());
        assertSame(slimes().get(0), bob.getVehicle());
    }

    @Test
    void aSwapSeatsTheOtherPlayerTwoTicksLater() {
        server.dispatchCommand(alice, "ontop pair Alice Bob");
        server.tick(1);
        // The swap is addressed by the rider's name; Bob is off at once, and Alice is seated only
        // on the second tick.
        server.dispatchCommand(alice, "ontop swap Bob");
        assertNull(bob.getVehicle());
        server.tick(1);
        assertNull(alice.getVehicle());
        server.tick(1);
        assertSame(slimes().get(0), alice.getVehicle());
        assertNull(bob.getVehicle());
    }

    @Test
    void unpairQuitAndDisableRemoveTheSlimeAndStopTheTask() {
        server.dispatchCommand(alice, "ontop pair Alice Carl");
        server.dispatchCommand(alice, "ontop pair Alice Bob");
        server.dispatchCommand(alice, "ontop pair Bob Alice");
        server.dispatchCommand(alice, "ontop unpair Alice");
        server.tick(40);
        assertEquals(0, slimes().size());
        server.dispatchCommand(alice, "ontop pair Alice Bob");
        // Bob quitting as the rider ends the pair just as an unpair does.
        server.quit(bob);
        server.tick(40);
        assertEquals(0, slimes().size());
        server.join("Bob");
        server.dispatchCommand(alice, "ontop pair Alice Bob");
        server.disable();
        server.tick(40);
        assertEquals(0, slimes().size());
        assertTrue(Pair.getPairs().isEmpty());
        // Message 0 is the unknown Carl, message 1 is the first successful pair, and message 2
        // refuses Bob Alice while that pair exists.
        assertEquals("That player is already in a pair.", alice.messages.get(2));
        assertEquals("Player not found.", alice.messages.get(0));
    }
}
