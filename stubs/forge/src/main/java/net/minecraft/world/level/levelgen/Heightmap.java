// Stand-in for Minecraft 1.20.1's Heightmap (not the game): the height map kinds (all answered from the blocks that have collision).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES }
}
