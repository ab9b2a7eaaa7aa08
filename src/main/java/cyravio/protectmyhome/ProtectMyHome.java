/*
 * Connects server lifecycle events to the anchor index in ProtectionManager. Each item frame is
 * checked when it loads and removed when it unloads, and a level's whole index is dropped when
 * that level unloads. The radius accessors pass straight through to the manager.
 */
package cyravio.protectmyhome;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.minecraft.world.entity.decoration.ItemFrame;

public class ProtectMyHome implements ModInitializer {

    public void onInitialize() {
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof ItemFrame frame) {
                ProtectionManager.update(frame, world);
            }
        });

        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof ItemFrame frame) {
                ProtectionManager.remove(frame, world);
            }
        });

        // Without this, the unloaded level would stay a key in the manager's identity map along
        // with all its anchors.
        ServerLevelEvents.UNLOAD.register((server, world) -> ProtectionManager.removeLevel(world));
    }

    /**
     * Throws IllegalArgumentException for a negative or non-finite radius, as the manager checks
     * it.
     */
    public static void setProtectionRadius(double radius) {
        ProtectionManager.setProtectionRadius(radius);
    }

    public static double getProtectionRadius() {
        return ProtectionManager.getProtectionRadius();
    }
}
