// Stand-in for Fabric API's ServerEntityEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    public static final Event<EntityListener> ENTITY_LOAD = create();
    public static final Event<EntityListener> ENTITY_UNLOAD = create();

    private static Event<EntityListener> create() {
        return new Event<>(listeners -> (entity, level) -> listeners.forEach(listener -> listener.onEntity(entity, level)));
    }

    /**
     * Fabric API has separate Load and Unload interfaces, with onLoad and onUnload.
     */
    public interface EntityListener {
        void onEntity(Entity entity, ServerLevel level);
    }
}
