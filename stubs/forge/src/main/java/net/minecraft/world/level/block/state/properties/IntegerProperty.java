// Stand-in for Minecraft 1.20.1's IntegerProperty (not the game): an int block state property with a range.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    public final int min, max;
    private IntegerProperty(String name, int min, int max) { super(name); this.min = min; this.max = max; }
    /**
     * No bounds check; vanilla throws when min is negative or max is not above min.
     */
    public static IntegerProperty m_61631_(String name, int min, int max) { return new IntegerProperty(name, min, max); } // create
    @Override public Integer parse(String value) { return Integer.parseInt(value); }
}
