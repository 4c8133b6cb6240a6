// Stand-in for Minecraft 1.20.1's ProfilerFiller (not the game): the profiler handed to reload listeners; the stand-in measures nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {};
}
