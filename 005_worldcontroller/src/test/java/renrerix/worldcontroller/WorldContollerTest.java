package renrerix.worldcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorldContollerTest {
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

    @AfterEach
    void disable() {
        server.disable();
    }

    private void add() {
        server.dispatchCommand(bob, "controller add Alice");
    }

    private void use(int slot, boolean left) {
        alice.getInventory().setHeldItemSlot(slot);
        alice.click(left, null);
    }

    private long count(EntityType type) {
        return server.entities.stream().filter(entity -> entity.getType() == type).count();
    }

    private boolean holds(int slot, ItemStack item) {
        return item.isSimilar(alice.getInventory().getItem(slot));
    }

    @Test
    void addGivesTheWorldHotbarAndInvisibility() {
        server.dispatchCommand(bob, "controller add Carl");
        server.dispatchCommand(bob, "controller add");
        alice.setGlowing(true);
        add();
        assertNull(alice.getInventory().getItem(0));
        assertTrue(holds(1, Items.getFireSpreader()) && holds(2, Items.getDrainer()) && holds(3, Items.getBlockGravity())
                && holds(4, Items.getLightningRod()) && holds(5, Items.getGrower()) && holds(6, Items.getTsunami())
                && holds(7, Items.getTimeItem()) && holds(8, Items.getMobSwitcher()) && holds(34, Items.getGamemodeItem())
                && holds(35, Items.getSnow()));
        assertFalse(alice.isGlowing());
        assertTrue(alice.hasPotionEffect(PotionEffectType.INVISIBILITY));
        String usage = "/controller <add|remove> <name> | toggleglow";
        assertEquals(Arrays.asList("Player not found.", usage, "Invalid usage. Please use:", "/controller add <name>", "/controller remove <name>",
                "/controller toggleglow", usage, "Alice can now control the world."), bob.messages);
    }

    @Test
    void removeUndoesTheControllerAndItsDisguise() {
        server.dispatchCommand(bob, "controller toggleglow");
        add();
        use(8, true);
        use(3, true);
        assertEquals(1, count(EntityType.WITCH));
        server.dispatchCommand(bob, "controller remove Alice");
        assertEquals(0, count(EntityType.WITCH));
        for (int slot = 0; slot < 36; slot++) assertNull(alice.getInventory().getItem(slot));
        assertFalse(alice.hasPotionEffect(PotionEffectType.INVISIBILITY));
        assertTrue(alice.isGlowing());
        server.quit(alice);
        server.join("Alice");
        assertNull(alice.getInventory().getItem(1));
    }

    @Test
    void toggleGlowLightsEveryoneButTheControllers() {
        add();
        server.dispatchCommand(bob, "controller toggleglow");
        assertTrue(bob.isGlowing());
        assertFalse(alice.isGlowing());
        server.dispatchCommand(bob, "controller toggleglow");
        assertFalse(bob.isGlowing());
        assertEquals(Arrays.asList("Alice can now control the world.", "Glow is now on.", "Glow is now off."), bob.messages);
    }

    @Test
    void theTimeItemRunsTheOverworldClockUntilClickedAgain() {
        add();
        world.setTime(100);
        use(7, false);
        server.tick(2);
        assertEquals(23700, world.getTime());
        use(7, true);
        server.tick(5);
        assertEquals(23700, world.getTime());
        use(7, true);
        server.tick(2);
        assertEquals(100, world.getTime());
        use(7, true);
        alice.move(new Location(server.getWorld("world_nether"), 0.5, 64, 0.5));
        use(7, true);
        server.tick(2);
        assertEquals(0, server.getWorld("world_nether").getTime());
        assertEquals(100, world.getTime());
    }

    @Test
    void theGamemodeItemSwitchesSpectatorAndCreative() {
        add();
        use(34, true);
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        alice.setGameMode(GameMode.CREATIVE);
        use(34, true);
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        use(34, false);
        assertEquals(GameMode.CREATIVE, alice.getGameMode());
    }

    @Test
    void theSwitchersChangeModesAndAnEggDisguises() {
        add();
        use(8, true);
        assertTrue(holds(0, Items.getEntityHolder()) && holds(8, Items.getWorldSwitcher()) && holds(34, Items.getGamemodeItem()));
        assertEquals(Material.SKELETON_SPAWN_EGG, alice.getInventory().getItem(1).getType());
        assertEquals(Material.DOLPHIN_SPAWN_EGG, alice.getInventory().getItem(7).getType());
        assertNull(alice.getInventory().getItem(35));
        use(2, true);
        alice.move(new Location(world, 5.5, 64, 5.5));
        server.tick(1);
        Entity enderman = server.entities.stream().filter(entity -> entity.getType() == EntityType.ENDERMAN).findFirst().get();
        assertEquals(0, enderman.getLocation().distance(alice.getLocation()), 1e-9);
        use(1, true);
        assertEquals(0, count(EntityType.ENDERMAN));
        assertEquals(1, count(EntityType.SKELETON));
        use(8, true);
        assertTrue(holds(8, Items.getMobSwitcher()) && holds(35, Items.getSnow()));
    }

    @Test
    void controllersCannotDropAndGetTheirHotbarBackOnRejoin() {
        add();
        alice.getInventory().setHeldItemSlot(1);
        alice.drop();
        assertTrue(holds(1, Items.getFireSpreader()));
        bob.getInventory().setItem(0, new ItemStack(Material.STICK));
        bob.drop();
        assertNull(bob.getInventory().getItem(0));
        server.quit(alice);
        for (int slot = 0; slot < 36; slot++) assertNull(alice.getInventory().getItem(slot));
        server.join("Alice");
        assertTrue(holds(1, Items.getFireSpreader()));
    }
}
