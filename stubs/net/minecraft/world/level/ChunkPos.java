// Stand-in for Minecraft's ChunkPos.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    // Chunks are 16 blocks wide; floorDiv keeps negative coordinates in the chunk below zero.
    public static ChunkPos containing(BlockPos position) {
        return new ChunkPos(Math.floorDiv(position.getX(), 16), Math.floorDiv(position.getZ(), 16));
    }

    // x in the high 32 bits, z in the low 32, so every (x, z) gets its own key.
    public static long pack(int x, int z) {
        // This puts x in the high half, unlike Minecraft's ChunkPos.asLong, which puts x in the
        // low half.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}
