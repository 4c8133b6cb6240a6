// Stand-in for Minecraft 1.21.1's DeltaTracker (not the game): the partial tick of a frame.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    static DeltaTracker of(float partialTick) { return runsNormally -> partialTick; }
}
