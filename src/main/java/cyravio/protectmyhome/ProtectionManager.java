/*
 * Tracks, for each server level, the block positions of item frames that hold a nether star. It
 * answers whether a block lies within a spherical radius of any of them. Each level's index groups
 * anchors by packed chunk key and then by entity id, so a query scans only the chunks near the
 * queried block. The radius, its square and its span in chunks are static and shared by all
 * levels, and setProtectionRadius keeps the three consistent.
 */
package cyravio.protectmyhome;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;

public final class ProtectionManager {
    /**
     * Keyed by object identity, so two distinct level objects never share an index.
     */
    private static final Map<ServerLevel, AnchorIndex> LEVELS = new IdentityHashMap<>();

    /**
     * These defaults must match setProtectionRadius's formulas: radius 32 gives a square of 1024
     * and a span of 32/16 = 2 chunks.
     */
    private static double protectionRadius = 32.0D;
    private static double protectionRadiusSquared = protectionRadius * protectionRadius;
    private static int protectionChunkRadius = 2;

    private ProtectionManager() {
    }

    public static double getProtectionRadius() {
        return protectionRadius;
    }

    public static void setProtectionRadius(double radius) {
        if (!Double.isFinite(radius) || radius < 0.0D) {
            throw new IllegalArgumentException("Protection radius must be finite and non-negative.");
        }

        protectionRadius = radius;
        protectionRadiusSquared = radius * radius;
        // Rounds up, so radius 20 gives ceil(1.25) = 2 chunks on each side, a 5x5 chunk square;
        // radius 0 gives 0.
        protectionChunkRadius = (int) Math.ceil(radius / 16.0D);
    }

    public static void update(ItemFrame frame, ServerLevel level) {
        // The index is created even when the frame holds no star, so an empty index can stay until
        // a removal or a level unload.
        AnchorIndex index = LEVELS.computeIfAbsent(level, ignored -> new AnchorIndex());
        if (frame.getItem().getItem() == Items.NETHER_STAR) {
            index.add(frame);
        } else {
            index.remove(frame);
        }
    }

    public static void remove(ItemFrame frame, ServerLevel level) {
        AnchorIndex index = LEVELS.get(level);
        if (index == null) {
            return;
        }

        index.remove(frame);
        // Drops the level entry once its last anchor is gone.
        if (index.isEmpty()) {
            LEVELS.remove(level);
        }
    }

    public static void removeLevel(ServerLevel level) {
        LEVELS.remove(level);
    }

    public static boolean isProtected(ServerLevel level, BlockPos position) {
        // A zero radius turns protection off, even for the anchor's own block, where the distance
        // of 0 would otherwise match.
        if (protectionRadius <= 0.0D) {
            return false;
        }

        AnchorIndex index = LEVELS.get(level);
        return index != null && index.isProtected(position);
    }

    private static final class AnchorIndex {
        /**
         * Packed chunk key to a map of entity id to the block the frame occupied when it was
         * added.
         */
        private final Long2ObjectOpenHashMap<Map<Integer, BlockPos>> anchorsByChunk = new Long2ObjectOpenHashMap<>();

        void add(ItemFrame frame) {
            int entityId = frame.getId();
            BlockPos position = frame.blockPosition();
            // Clears any earlier entry first, because the frame may now lie in another chunk
            // bucket, so each id sits in at most one bucket.
            remove(entityId);

            ChunkPos chunk = ChunkPos.containing(position);
            long chunkKey = ChunkPos.pack(chunk.x(), chunk.z());
            anchorsByChunk
                    .computeIfAbsent(chunkKey, ignored -> new HashMap<>())
                    .put(entityId, position);
        }

        void remove(ItemFrame frame) {
            remove(frame.getId());
        }

        void remove(int entityId) {
            // The id's chunk is not recorded, so every bucket is scanned; the loop stops at the
            // first hit because add keeps each id in one bucket.
            Iterator<Map<Integer, BlockPos>> iterator = anchorsByChunk.values().iterator();
            while (iterator.hasNext()) {
                Map<Integer, BlockPos> anchors = iterator.next();
                if (anchors.remove(entityId) != null) {
                    if (anchors.isEmpty()) {
                        iterator.remove();
                    }
                    return;
                }
            }
        }

        boolean isProtected(BlockPos position) {
            ChunkPos center = ChunkPos.containing(position);

            // Only chunks that can hold an anchor within the radius are checked.
            for (int chunkX = center.x() - protectionChunkRadius; chunkX <= center.x() + protectionChunkRadius; chunkX++) {
                for (int chunkZ = center.z() - protectionChunkRadius; chunkZ <= center.z() + protectionChunkRadius; chunkZ++) {
                    // Chunks with no anchors have no bucket.
                    Map<Integer, BlockPos> anchors = anchorsByChunk.get(ChunkPos.pack(chunkX, chunkZ));
                    if (anchors == null) {
                        continue;
                    }

                    for (BlockPos anchor : anchors.values()) {
                        double dx = position.getX() - anchor.getX();
                        double dy = position.getY() - anchor.getY();
                        double dz = position.getZ() - anchor.getZ();
                        // Compares squared distances without a square root: with radius 32 (square
                        // 1024), an offset of (20, 10, 20) gives 400 + 100 + 400 = 900, so the
                        // block is protected.
                        if (dx * dx + dy * dy + dz * dz <= protectionRadiusSquared) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        boolean isEmpty() {
            // True only when no anchors remain, since remove deletes any bucket it empties.
            return anchorsByChunk.isEmpty();
        }
    }
}
