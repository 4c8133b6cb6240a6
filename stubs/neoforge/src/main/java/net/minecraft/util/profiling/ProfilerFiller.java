// Stand-in for Minecraft 1.21.1's ProfilerFiller (not the game): the profiler is inactive here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {};

    default void push(String name) {}
    default void pop() {}
}
