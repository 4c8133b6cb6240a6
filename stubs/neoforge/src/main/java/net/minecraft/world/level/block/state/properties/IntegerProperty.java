// Stand-in for Minecraft 1.21.1's IntegerProperty (not the game): a bounded int block state property.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    private final int min, max;

    private IntegerProperty(String name, int min, int max) { super(name); this.min = min; this.max = max; }

    /**
     * Unchecked here; the game rejects min < 0 or max <= min.
     */
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    public boolean isValid(int v) { return v >= min && v <= max; }

    @Override public Integer parseValue(String s) {
        try { int v = Integer.parseInt(s); return isValid(v) ? v : null; } catch (NumberFormatException e) { return null; }
    }
}
