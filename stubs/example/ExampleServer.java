// Example only: plays a Fabric server's part with the stand-ins, since no real server runs here.
package example;

import cyravio.protectmyhome.ProtectionManager;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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

public final class ExampleServer {
    public static void main(String[] args) throws Exception {
        start();
        ServerLevel level = new ServerLevel();
        ItemFrame star = new ItemFrame(new BlockPos(0, 64, 0), new ItemStack(Items.NETHER_STAR));
        ServerEntityEvents.ENTITY_LOAD.invoker().onEntity(star, level);
        ServerEntityEvents.ENTITY_LOAD.invoker().onEntity(new ItemFrame(new BlockPos(500, 64, 0), new ItemStack(new Item())), level);
        BlockPos nearStar = new BlockPos(3, 64, 4);
        System.out.println("near the nether-star frame: " + ProtectionManager.isProtected(level, nearStar));
        System.out.println("near the other frame: " + ProtectionManager.isProtected(level, new BlockPos(503, 64, 4)));
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onEntity(star, level);
        System.out.println("after it unloads: " + ProtectionManager.isProtected(level, nearStar));
        ServerLevelEvents.UNLOAD.invoker().onLevelUnload(new MinecraftServer(), level);
    }

    /**
     * Creates the main entrypoint that fabric.mod.json names and initializes it, as the loader does.
     */
    public static ModInitializer start() throws Exception {
        String modJson = new String(ExampleServer.class.getResourceAsStream("/fabric.mod.json").readAllBytes(), StandardCharsets.UTF_8);
        Matcher main = Pattern.compile("\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(modJson);
        main.find();
        // Only the first string in the main list is loaded here; Fabric Loader creates and
        // initializes every main entrypoint, including ones written as objects with a value field.
        ModInitializer mod = (ModInitializer) Class.forName(main.group(1)).getDeclaredConstructor().newInstance();
        mod.onInitialize();
        return mod;
    }
}
