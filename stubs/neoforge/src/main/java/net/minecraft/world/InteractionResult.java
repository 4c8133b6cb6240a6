// Stand-in for Minecraft 1.21.1's InteractionResult (not the game).
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
