// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

public class Entity {
    private static int nextId;

    /**
     * Ids start at 0 from a plain int here; Minecraft uses an atomic counter.
     */
    private final int id = nextId++;
    private final BlockPos position;

    public Entity(BlockPos position) {
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public BlockPos blockPosition() {
        return position;
    }
}
