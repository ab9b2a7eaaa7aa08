/*
 * Drives the mod as a server would: the entrypoint named in fabric.mod.json is started once, then
 * item frames and levels go through the Fabric load and unload events, and
 * ProtectionManager.isProtected is asked about single blocks. JUnit 4 builds a new instance for
 * each test, so each test gets its own ServerLevel. The radius is set through a static method and
 * is reset to 32 after every test.
 */
package cyravio.protectmyhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import example.ExampleServer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProtectMyHomeTest {
    private static ModInitializer mod;

    private final ServerLevel level = new ServerLevel();

    @BeforeClass
    public static void startAsTheServerDoes() throws Exception {
        // Runs once per class because the Event here only appends listeners, so starting the mod
        // before each test would register its handlers again.
        mod = ExampleServer.start();
    }

    @After
    public void restoreRadius() {
        // A test that changes the radius would otherwise leave it changed for later tests, which
        // all assume 32.
        ProtectMyHome.setProtectionRadius(32.0D);
    }

    private ItemFrame load(int x, int y, int z, Item item) {
        ItemFrame frame = new ItemFrame(new BlockPos(x, y, z), new ItemStack(item));
        // The invoker calls every listener registered on ENTITY_LOAD, in the order they were
        // added.
        ServerEntityEvents.ENTITY_LOAD.invoker().onEntity(frame, level);
        return frame;
    }

    private boolean isProtected(int x, int y, int z) {
        return ProtectionManager.isProtected(level, new BlockPos(x, y, z));
    }

    @Test
    public void startsTheEntrypointThatFabricModJsonNames() {
        assertTrue(mod instanceof ProtectMyHome);
    }

    @Test
    public void starFrameProtectsItsLevelWithinTheRadius() {
        load(0, 64, 0, Items.NETHER_STAR);
        load(1000, 64, 0, new Item());
        // Expected to be protected at exactly 32 blocks but not at 33, so the edge of the radius
        // counts.
        assertTrue(isProtected(32, 64, 0));
        assertFalse(isProtected(33, 64, 0));
        // (20, 94, 0) is about 36.1 blocks from the star (square root of 400 + 900), so the height
        // difference must count toward the distance.
        assertFalse(isProtected(20, 94, 0));
        // (-1, -1) falls in chunk (-1, -1) by floorDiv, not the star's chunk (0, 0), so protection
        // must reach across the chunk border.
        assertTrue(isProtected(-1, 64, -1));
        // A frame holding a plain item gives no protection, even on its own block.
        assertFalse(isProtected(1000, 64, 0));
        assertFalse(ProtectionManager.isProtected(new ServerLevel(), new BlockPos(0, 64, 0)));
    }

    @Test
    public void unloadingAFrameEndsOnlyItsProtection() {
        ItemFrame frame = load(0, 64, 0, Items.NETHER_STAR);
        load(200, 64, 0, Items.NETHER_STAR);
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onEntity(frame, level);
        assertFalse(isProtected(0, 64, 0));
        assertTrue(isProtected(200, 64, 0));
    }

    @Test
    public void unloadingTheLevelDropsAllItsAnchors() {
        load(0, 64, 0, Items.NETHER_STAR);
        ServerLevelEvents.UNLOAD.invoker().onLevelUnload(new MinecraftServer(), level);
        assertFalse(isProtected(0, 64, 0));
    }

    @Test
    public void radiusWidensReachAndZeroTurnsProtectionOff() {
        load(0, 64, 0, Items.NETHER_STAR);
        assertFalse(isProtected(48, 64, 0));
        ProtectMyHome.setProtectionRadius(48.0D);
        assertTrue(isProtected(48, 64, 0));
        ProtectMyHome.setProtectionRadius(0.0D);
        // With a radius of zero even the star's own block is unprotected, so zero turns protection
        // off.
        assertFalse(isProtected(0, 64, 0));
    }

    @Test
    public void invalidRadiusThrowsAndKeepsTheRadius() {
        for (double radius : new double[] {-1.0D, Double.NaN, Double.POSITIVE_INFINITY}) {
            assertThrows(IllegalArgumentException.class, () -> ProtectMyHome.setProtectionRadius(radius));
            assertEquals(32.0D, ProtectMyHome.getProtectionRadius(), 0.0D);
        }
    }
}
