// Stand-in for Minecraft 1.21.1's Blocks (not the game): the vanilla blocks of the console and the port.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/**
 * Only six vanilla blocks are registered here, while the game's Blocks registers every vanilla
 * block.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().air().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()));
    public static final Block RAIL = register("rail", new RailBlock(Properties.of().noCollission().strength(0.7F)));
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(Properties.of().strength(2.0F, 3.0F)));
    public static final Block LIGHT = register("light", new LightBlock(Properties.of().replaceable().strength(-1.0F, 3600000.8F).noLootTable().noOcclusion().noCollission().lightLevel(s -> s.getValue(LightBlock.LEVEL))));

    private Blocks() {}
    public static void bootstrap() {}

    private static Block register(String name, Block block) { return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block); }
}
