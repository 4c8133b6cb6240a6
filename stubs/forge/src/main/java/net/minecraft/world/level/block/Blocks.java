// Stand-in for Minecraft 1.20.1's Blocks (not the game): the vanilla blocks of the stand-in world (air, stone, light, and the console's rail, oak fence, glass).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    private Blocks() {}
    public static final Block f_50016_ = new Block(Properties.of().air()); // AIR
    public static final Block f_50069_ = new Block(Properties.of().m_60913_(1.5F, 6.0F)); // STONE
    public static final Block f_152480_ = new LightBlock(Properties.of().m_60913_(-1.0F, 3600000.8F).noOcclusion()); // LIGHT
    public static final Block RAIL = new RailBlock(Properties.of().m_60913_(0.7F, 0.7F));
    public static final Block OAK_FENCE = new FenceBlock(Properties.of().m_60913_(2.0F, 3.0F));
    public static final Block GLASS = new Block(Properties.of().m_60913_(0.3F, 0.3F).noOcclusion());
}
