// Stand-in for Minecraft 1.21.1's LevelAccessor (not the game): a level as events hand it out.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}
