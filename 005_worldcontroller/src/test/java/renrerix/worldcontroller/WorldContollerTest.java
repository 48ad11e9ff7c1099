/*
 * Tests of the world controller plugin: Bob makes Alice a controller by command, then the tests
 * pick slots in Alice's inventory and click with them, in the air or on blocks. They read back
 * blocks, entities, game modes, world time and messages. The world hotbar holds eight tools in
 * slots 1 to 8, the gamemode item in 34 and snow in 35, and slot 8 switches to the mob hotbar and
 * back. The server is disabled after each test.
 */
package renrerix.worldcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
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
        use(slot, left, null);
    }

    private long count(EntityType type) {
        return server.entities.stream().filter(entity -> entity.getType() == type).count();
    }

    /**
     * isSimilar ignores stack size, so this checks type and item meta only, and an empty slot
     * never matches.
     */
    private boolean holds(int slot, ItemStack item) {
        return item.isSimilar(alice.getInventory().getItem(slot));
    }

    @Test
    void addGivesTheWorldHotbarAndInvisibility() {
        // An unknown name and an add without a name come first; the expected list below holds
        // Bob's replies to all three adds, in order.
        server.dispatchCommand(bob, "controller add Carl");
        server.dispatchCommand(bob, "controller add");
        alice.setGlowing(true);
        add();
        // Slot 0 stays empty in world mode; the entity holder only comes with the mob hotbar.
        assertNull(alice.getInventory().getItem(0));
        assertTrue(holds(1, Items.getFireSpreader()) && holds(2, Items.getDrainer()) && holds(3, Items.getBlockGravity())
                && holds(4, Items.getLightningRod()) && holds(5, Items.getGrower()) && holds(6, Items.getTsunami())
                && holds(7, Items.getTimeItem()) && holds(8, Items.getMobSwitcher()) && holds(34, Items.getGamemodeItem())
                && holds(35, Items.getSnow()));
        // Becoming a controller switches off Alice's glow and makes her invisible.
        assertFalse(alice.isGlowing());
        assertTrue(alice.hasPotionEffect(PotionEffectType.INVISIBILITY));
        String usage = "/controller <add|remove> <name> | toggleglow";
        assertEquals(Arrays.asList("Player not found.", usage, "Invalid usage. Please use:", "/controller add <name>", "/controller remove <name>",
                "/controller toggleglow", usage, "Alice can now control the world."), bob.messages);
    }

    @Test
    void removeUndoesTheControllerAndItsDisguise() {
        // Glow is switched on before Alice is added, so her glowing again after removal shows that
        // only controllers are kept dark.
        server.dispatchCommand(bob, "controller toggleglow");
        add();
        use(8, true);
        // After the switch, slot 3 holds the witch egg, the third of the mob eggs.
        use(3, true);
        assertEquals(1, count(EntityType.WITCH));
        // Removal gets rid of the disguise, empties all 36 slots and takes away the invisibility.
        server.dispatchCommand(bob, "controller remove Alice");
        assertEquals(0, count(EntityType.WITCH));
        for (int slot = 0; slot < 36; slot++) assertNull(alice.getInventory().getItem(slot));
        assertFalse(alice.hasPotionEffect(PotionEffectType.INVISIBILITY));
        assertTrue(alice.isGlowing());
        server.quit(alice);
        server.join("Alice");
        // After removal, a rejoin no longer brings the hotbar back.
        assertNull(alice.getInventory().getItem(1));
    }

    @Test
    void toggleGlowLightsEveryoneButTheControllers() {
        add();
        server.dispatchCommand(bob, "controller toggleglow");
        // Bob, who is not a controller, lights up while Alice stays dark.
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
        // After the right click, two ticks leave the overworld clock at 23700.
        server.tick(2);
        assertEquals(23700, world.getTime());
        use(7, true);
        // A left click freezes the clock, so five ticks change nothing.
        server.tick(5);
        assertEquals(23700, world.getTime());
        use(7, true);
        // The next left click runs the clock again, and two ticks take 23700 to 100, which is 400
        // later once wrapped at 24000.
        server.tick(2);
        assertEquals(100, world.getTime());
        use(7, true);
        alice.move(new Location(server.getWorld("world_nether"), 0.5, 64, 0.5));
        use(7, true);
        // In the nether the item moves neither the nether clock nor the overworld clock.
        server.tick(2);
        assertEquals(0, server.getWorld("world_nether").getTime());
        assertEquals(100, world.getTime());
    }

    @Test
    void theGamemodeItemSwitchesSpectatorAndCreative() {
        add();
        // A left click leaves survival as it is and turns creative into spectator; a right click
        // turns spectator back into creative.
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
        // The mob hotbar puts the holder in slot 0, the skeleton to dolphin eggs in 1 to 7, the
        // world switcher in 8 and the gamemode item in 34, and it empties slot 35.
        use(8, true);
        assertTrue(holds(0, Items.getEntityHolder()) && holds(8, Items.getWorldSwitcher()) && holds(34, Items.getGamemodeItem()));
        assertEquals(Material.SKELETON_SPAWN_EGG, alice.getInventory().getItem(1).getType());
        assertEquals(Material.DOLPHIN_SPAWN_EGG, alice.getInventory().getItem(7).getType());
        assertNull(alice.getInventory().getItem(35));
        use(2, true);
        alice.move(new Location(world, 5.5, 64, 5.5));
        // One tick after Alice moves, the enderman disguise stands exactly where she is.
        server.tick(1);
        Entity enderman = server.entities.stream().filter(entity -> entity.getType() == EntityType.ENDERMAN).findFirst().get();
        assertEquals(0, enderman.getLocation().distance(alice.getLocation()), 1e-9);
        // A second egg replaces the enderman with a skeleton.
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
        // A controller's drop of a tool is undone, while Bob's stick drops as usual.
        alice.drop();
        assertTrue(holds(1, Items.getFireSpreader()));
        bob.getInventory().setItem(0, new ItemStack(Material.STICK));
        bob.drop();
        assertNull(bob.getInventory().getItem(0));
        // Quitting empties the controller's inventory, and rejoining gives the world hotbar back.
        server.quit(alice);
        for (int slot = 0; slot < 36; slot++) assertNull(alice.getInventory().getItem(slot));
        server.join("Alice");
        assertTrue(holds(1, Items.getFireSpreader()));
    }

    private Material at(int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType();
    }

    private void look(double x, double z, float yaw, float pitch) {
        // Alice stands at y 64; yaw 0 faces +z, yaw -90 faces +x, and pitch 90 looks straight
        // down.
        alice.move(new Location(world, x, 64, z, yaw, pitch));
    }

    private void use(int slot, boolean left, Block block) {
        alice.getInventory().setHeldItemSlot(slot);
        alice.click(left, block);
    }

    private String lastMessage() {
        return alice.messages.get(alice.messages.size() - 1);
    }

    @Test
    void bigSnowDropsSnowIntoSnowyChunksRoundPlayersUntilStopped() {
        add();
        // In the default biome the snow runs but drops nothing; the second click stops it before
        // the biome turns snowy.
        use(35, true);
        server.tick(30);
        assertEquals(0, count(EntityType.FALLING_BLOCK));
        use(35, true);
        world.setBiome(Biome.SNOWY_TUNDRA);
        use(35, true);
        server.tick(30);
        assertTrue(count(EntityType.FALLING_BLOCK) > 0);
        for (Entity entity : server.entities)
            if (entity instanceof FallingBlock) {
                assertEquals(Material.SNOW_BLOCK, ((FallingBlock) entity).getBlockData().getMaterial());
                // Every snow block falls in a chunk within 4 of chunk 0, 0.
                assertTrue(Math.abs(entity.getLocation().getChunk().getX()) <= 4 && Math.abs(entity.getLocation().getChunk().getZ()) <= 4);
            }
        use(35, true);
        // After the stop, snow that is already falling stays, but no more comes in 30 ticks.
        long fallen = count(EntityType.FALLING_BLOCK);
        server.tick(30);
        assertEquals(fallen, count(EntityType.FALLING_BLOCK));
        assertEquals("Big snow stopped.", lastMessage());
    }

    @Test
    void theHolderCarriesAMobThreeBlocksAheadUntilLetGo() {
        add();
        Entity pig = world.spawnEntity(new Location(world, 5.5, 64, 0.5), EntityType.PIG);
        use(8, true);
        alice.getInventory().setHeldItemSlot(0);
        // In mob mode slot 0 holds the entity holder, and using it on the pig picks the pig up.
        alice.use(pig);
        look(0.5, 10.5, 0, 0);
        server.tick(1);
        // Facing +z from z 10.5, Alice holds the pig 3 blocks ahead, at 13.5.
        assertEquals(13.5, pig.getLocation().z, 1e-9);
        EntityDamageEvent fall = new EntityDamageEvent(pig, EntityDamageEvent.DamageCause.FALL, 5);
        server.getPluginManager().callEvent(fall);
        // Fall damage to the held pig is cancelled.
        assertTrue(fall.isCancelled());
        // A left click lets the pig go, so the next move leaves it at 13.5.
        use(0, true);
        look(0.5, 20.5, 0, 20);
        server.tick(1);
        assertEquals(13.5, pig.getLocation().z, 1e-9);
        look(0.5, 10.5, 0, 20);
        // A right click from z 10.5 takes the pig again, and it then follows to 3 blocks ahead of
        // z 30.5.
        use(0, false);
        look(0.5, 30.5, 0, 0);
        server.tick(1);
        assertEquals(33.5, pig.getLocation().z, 1e-9);
        alice.move(new Location(server.getWorld("world_nether"), 0.5, 64, 0.5));
        server.tick(1);
        // Alice's move to the nether leaves the held pig in the overworld.
        assertSame(world, pig.getWorld());
    }

    @Test
    void theDrainerEmptiesLiquidsInRadiusFiveOrTwentyWhenSneaking() {
        add();
        world.fill(-3, 61, -2, 3, 63, 2, Material.WATER);
        world.getBlockAt(6, 64, 0).setType(Material.WATER);
        Block slab = world.getBlockAt(0, 64, 3);
        slab.setType(Material.OAK_SLAB);
        Waterlogged data = (Waterlogged) slab.getBlockData();
        data.setWaterlogged(true);
        slab.setBlockData(data);
        use(2, true);
        // Every block of the 7 by 3 by 5 pool is drained, the slab loses its water, and the water
        // at x 6, beyond radius 5, stays.
        for (int x = -3; x <= 3; x++)
            for (int z = -2; z <= 2; z++) assertEquals(Material.AIR, at(x, 61, z));
        assertFalse(((Waterlogged) slab.getBlockData()).isWaterlogged());
        assertEquals(Material.WATER, at(6, 64, 0));
        alice.toggleSneak();
        // Sneaking widens the radius to 20, which reaches x 6.
        use(2, true);
        assertEquals(Material.AIR, at(6, 64, 0));
    }

    @Test
    void blockGravityDropsUnsupportedBlocksFromTheBottomUpButNotBedrockOrObsidian() {
        add();
        world.fill(0, 55, 0, 2, 58, 0, Material.AIR);
        world.getBlockAt(1, 59, 0).setType(Material.OBSIDIAN);
        world.getBlockAt(2, 59, 0).setType(Material.BEDROCK);
        // Looking straight down from 0.5, 0.5 aims at the column at x 0, z 0.
        look(0.5, 0.5, 0, 90);
        use(3, true);
        // The column at x 0 has nothing under y 59, so y 59 to 63 all fall; the obsidian and
        // bedrock at x 1 and 2 stay, and so does the dirt resting on the obsidian.
        for (int y = 59; y <= 63; y++) assertEquals(Material.AIR, at(0, y, 0));
        assertEquals(Material.OBSIDIAN, at(1, 59, 0));
        assertEquals(Material.BEDROCK, at(2, 59, 0));
        assertEquals(Material.DIRT, at(1, 60, 0));
        List<Material> fallen = server.entities.stream().filter(entity -> entity instanceof FallingBlock)
                .map(entity -> ((FallingBlock) entity).getBlockData().getMaterial()).collect(Collectors.toList());
        // The falling blocks come bottom up: stone from y 59, dirt from 60 to 62, and grass from
        // 63.
        assertEquals(Arrays.asList(Material.STONE, Material.DIRT, Material.DIRT, Material.DIRT, Material.GRASS_BLOCK), fallen);
    }

    @Test
    void lightningStrikesOnlyInAStormThenWaitsThirtySeconds() {
        add();
        look(0.5, 0.5, 0, 90);
        // A right click in clear weather strikes nothing; the left click that follows starts a
        // storm.
        use(4, false);
        assertEquals(0, count(EntityType.LIGHTNING));
        use(4, true);
        assertTrue(world.hasStorm());
        use(4, false);
        use(4, false);
        // Of the two right clicks only the first strikes, at block 0, 64, 0; the second runs into
        // the 30-second cooldown.
        assertEquals(1, count(EntityType.LIGHTNING));
        assertEquals(world.getBlockAt(0, 64, 0), server.entities.get(server.entities.size() - 1).getLocation().getBlock());
        assertEquals("You are still on cooldown for 30 seconds.", lastMessage());
    }

    @Test
    void theTsunamiSendsAWaveThatPushesMobsThenWaitsThreeSeconds() {
        add();
        world.getBlockAt(2, 64, 0).setType(Material.WATER);
        Entity pig = world.spawnEntity(new Location(world, 6.5, 64, 0.5), EntityType.PIG);
        // Yaw -90 faces +x, toward the water at x 2 and the pig at x 6.5.
        look(0.5, 0.5, -90, 0);
        use(6, true);
        server.tick(1);
        assertEquals(Material.AIR, at(2, 64, 0));
        // In one tick the water moves from x 2 to x 3.
        assertEquals(Material.WATER, at(3, 64, 0));
        server.tick(6);
        // Six ticks later the wave has pushed the pig past x 7.
        assertTrue(pig.getLocation().x > 7);
        use(6, true);
        assertEquals("You are still on cooldown for 3 seconds.", lastMessage());
    }

    @Test
    void theFireSpreaderLightsATargetOnlyNextToFire() {
        add();
        look(0.5, 0.5, 0, 90);
        use(1, true);
        // With no fire nearby, nothing is lit above the targeted block.
        assertEquals(Material.AIR, at(0, 64, 0));
        // Fire at 1, 65, 1, diagonal to the target spot, is near enough to light 0, 64, 0.
        world.getBlockAt(1, 65, 1).setType(Material.FIRE);
        use(1, true);
        assertEquals(Material.FIRE, at(0, 64, 0));
    }

    @Test
    void theGrowerGrowsTheBiomesTreeAndUngrowsTreesAndPlants() {
        add();
        Block ground = world.getBlockAt(0, 63, 5);
        // Alice sneaks for every use of the grower in this test.
        alice.toggleSneak();
        world.setBiome(Biome.DESERT);
        use(5, false, ground);
        // A desert has no tree to grow, so Alice gets a message and nothing is placed.
        assertEquals("You cannot grow a tree in this biome.", lastMessage());
        assertEquals(Material.AIR, at(0, 64, 5));
        world.setBiome(Biome.PLAINS);
        use(5, false, ground);
        // In plains an oak grows on the clicked grass, with a log at y 66 and leaves at 1, 68, 5.
        assertEquals(Material.OAK_LOG, at(0, 66, 5));
        assertEquals(Material.OAK_LEAVES, at(1, 68, 5));
        use(5, true, world.getBlockAt(0, 66, 5));
        // A left click on the log turns the tree back into a sapling and clears the whole box
        // around it.
        assertEquals(Material.OAK_SAPLING, at(0, 64, 5));
        for (int x = -3; x <= 3; x++)
            for (int y = 65; y <= 70; y++)
                for (int z = 2; z <= 8; z++) assertEquals(Material.AIR, at(x, y, z));
        Block wheat = world.getBlockAt(3, 64, 0);
        wheat.setType(Material.WHEAT);
        Ageable age = (Ageable) wheat.getBlockData();
        age.setAge(7);
        wheat.setBlockData(age);
        use(5, true, wheat);
        // Ungrowing resets ripe wheat from age 7 to 0.
        assertEquals(0, ((Ageable) wheat.getBlockData()).getAge());
        Block stripped = world.getBlockAt(0, 64, 5);
        stripped.setType(Material.STRIPPED_OAK_LOG);
        use(5, true, stripped);
        // A lone stripped oak log becomes an oak sapling as well.
        assertEquals(Material.OAK_SAPLING, stripped.getType());
    }

    @Test
    void rightClickingASpawnerCallsOutOneMobUnlessAnEggIsHeld() {
        add();
        Block spawner = world.getBlockAt(3, 64, 3);
        spawner.setType(Material.SPAWNER);
        // Slot 0 is empty in world mode, so the right click on the spawner holds no egg and calls
        // out one pig within 7 blocks, standing on a solid block.
        use(0, false, spawner);
        Entity pig = server.entities.stream().filter(entity -> entity.getType() == EntityType.PIG).findFirst().get();
        assertTrue(pig.getLocation().distance(spawner.getLocation()) < 7);
        assertTrue(pig.getLocation().add(0, -1, 0).getBlock().getType().isSolid());
        use(8, true);
        // With the skeleton egg in slot 1, the right click calls out no second pig.
        use(1, false, spawner);
        assertEquals(1, count(EntityType.PIG));
    }
}
