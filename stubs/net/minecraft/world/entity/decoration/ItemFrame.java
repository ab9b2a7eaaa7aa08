// Stand-in for Minecraft's ItemFrame.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ItemFrame extends Entity {
    private final ItemStack item;

    public ItemFrame(BlockPos position, ItemStack item) {
        super(position);
        this.item = item;
    }

    /**
     * Returns the stack given to the constructor; Minecraft reads it from synced entity data.
     */
    public ItemStack getItem() {
        return item;
    }
}
