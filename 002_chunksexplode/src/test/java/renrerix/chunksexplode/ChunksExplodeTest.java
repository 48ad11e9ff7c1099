/*
 * Tests of the chunk blasts: Alice walks into a chunk, ticks pass, and blocks are read back at
 * fixed coordinates. Entering the chunk whose blocks run from x 16 to 31 blasts its centre column
 * at x 24, z 8, starting low and climbing to y 63. Entering the same chunk a second time starts
 * nothing. Other tests check that a spawner beside the column survives and that only explosion
 * damage is reduced.
 */
package renrerix.chunksexplode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChunksExplodeTest {
    private final Server server = new Server();
    private World world;
    private Player alice;

    @BeforeEach
    void load() throws Exception {
        server.load(getClass().getClassLoader());
        world = server.getWorld("world");
        alice = server.join("Alice");
    }

    private Material at(int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType();
    }

    @Test
    void enteringANewChunkBlowsItsCentreColumnUpwardsOnce() {
        alice.move(new Location(world, 16.5, 64, 0.5));
        server.tick(1);
        assertEquals(Material.AIR, at(24, 5, 8));
        assertEquals(Material.STONE, at(24, 9, 8));
        // Eleven ticks later y 9 is cleared but y 10 is not, so the blast has climbed past y 9 and
        // no further.
        server.tick(11);
        assertEquals(Material.AIR, at(24, 9, 8));
        assertEquals(Material.STONE, at(24, 10, 8));
        server.tick(11 * 57);
        assertEquals(Material.AIR, at(24, 63, 8));
        world.getBlockAt(24, 5, 8).setType(Material.STONE);
        alice.move(new Location(world, 0.5, 64, 0.5));
        alice.move(new Location(world, 16.5, 64, 0.5));
        server.tick(30);
        // Stone put back at y 5 stays after Alice leaves and re-enters the chunk, so a chunk is
        // blasted only once.
        assertEquals(Material.STONE, at(24, 5, 8));
    }

    @Test
    void spawnersAreKeptOutOfTheBlast() {
        world.getBlockAt(25, 5, 8).setType(Material.SPAWNER);
        alice.move(new Location(world, 16.5, 64, 0.5));
        server.tick(1);
        assertEquals(Material.SPAWNER, at(25, 5, 8));
        // The block at x 23 is cleared while the spawner at x 25, on the other side of the column,
        // is kept.
        assertEquals(Material.AIR, at(23, 5, 8));
    }

    @Test
    void onlyBlockExplosionDamageIsCutToAFifth() {
        Player bob = server.join("Bob");
        world.createExplosion(6.5, 64, 0.5, 8);
        // Both players stand 6 blocks from a power-8 blast, so 16 - 6 = 10 damage, cut to a fifth,
        // costs each of them 2 of their 20 health.
        assertEquals(20 - (16 - 6) / 5.0, alice.getHealth(), 1e-9);
        alice.hit(bob, 10);
        // Bob, already down to 18 from the blast, takes the player hit of 10 in full.
        assertEquals(18 - 10, bob.getHealth(), 1e-9);
    }
}
