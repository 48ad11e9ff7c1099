/*
 * Tests of silverfish that are called out by block breaking and by hits; silverfish are counted
 * among the server's entities. Breaking a solid block in survival calls one out at that block,
 * targeting the breaker, while breaking a crop or breaking in creative calls none. A hit that
 * kills never calls one. A hit the silverfish survives can call another out of the stone wall
 * built beside it.
 */
package renrerix.infestedminecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Silverfish;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InfestedMinecraftTest {
    private final Server server = new Server();
    private World world;
    private Player alice;

    @BeforeEach
    void load() throws Exception {
        server.load(getClass().getClassLoader());
        world = server.getWorld("world");
        alice = server.join("Alice");
    }

    private List<Silverfish> silverfish() {
        return server.entities.stream().filter(entity -> entity instanceof Silverfish).map(entity -> (Silverfish) entity).collect(Collectors.toList());
    }

    /**
     * Every spawned silverfish appears at 0.5, 64, 0.5, next to the wall at x 2 that the second
     * test builds.
     */
    private Silverfish spawn() {
        return (Silverfish) world.spawnEntity(new Location(world, 0.5, 64, 0.5), EntityType.SILVERFISH);
    }

    @Test
    void breakingASolidBlockInSurvivalCallsOutASilverfishAtTheBreaker() {
        Block grass = world.getBlockAt(3, 63, 3);
        alice.breakBlock(grass);
        assertEquals(1, silverfish().size());
        assertSame(alice, silverfish().get(0).getTarget());
        // The called silverfish stands in the broken grass block itself.
        assertEquals(grass, silverfish().get(0).getLocation().getBlock());
        world.getBlockAt(4, 64, 4).setType(Material.WHEAT);
        alice.breakBlock(world.getBlockAt(4, 64, 4));
        alice.setGameMode(GameMode.CREATIVE);
        alice.breakBlock(world.getBlockAt(5, 63, 5));
        // Neither the wheat nor the block broken in creative called out a second silverfish.
        assertEquals(1, silverfish().size());
    }

    @Test
    void survivedHitsCallASilverfishOutOfAnOpenWallAndKillingHitsNever() {
        world.fill(2, 64, -10, 2, 69, 10, Material.STONE);
        // Twenty damage kills each silverfish at once, and none of the 100 kills may call out a
        // new one.
        for (int i = 0; i < 100; i++) alice.hit(spawn(), 20);
        assertEquals(0, silverfish().size());
        Silverfish hit = spawn();
        // A tiny hit leaves the silverfish alive; the loop retries up to 500 times and stops as
        // soon as a second silverfish appears.
        for (int i = 0; i < 500 && silverfish().size() == 1; i++) alice.hit(hit, 0.01);
        assertEquals(2, silverfish().size());
        Silverfish called = silverfish().get(1);
        assertSame(alice, called.getTarget());
        assertEquals(2, called.getLocation().getBlockX());
        assertEquals(Material.AIR, called.getLocation().getBlock().getType());
    }
}
