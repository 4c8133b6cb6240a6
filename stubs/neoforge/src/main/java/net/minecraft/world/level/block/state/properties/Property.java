// Stand-in for Minecraft 1.21.1's block state Property (not the game).
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) { this.name = name; }

    public String getName() { return name; }

    public abstract T parseValue(String s);

    /**
     * Name only; the game also lists class and values.
     */
    @Override public String toString() { return name; }
}
