// Stand-in for Minecraft 1.21.1's LightLayer (not the game).
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
