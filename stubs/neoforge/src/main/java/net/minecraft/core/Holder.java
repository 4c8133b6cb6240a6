// Stand-in for Minecraft 1.21.1's Holder (not the game): a reference to a registered value.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    default boolean is(ResourceLocation id) { return this instanceof Reference<T> r && r.id.equals(id); }

    /**
     * Returns a lambda, so equal values give unequal holders, unlike vanilla's Direct record.
     */
    static <T> Holder<T> direct(T value) { return () -> value; }

    final class Reference<T> implements Holder<T> {
        private final ResourceLocation id;
        private final T value;

        Reference(ResourceLocation id, T value) { this.id = id; this.value = value; }
        public ResourceLocation getId() { return id; }
        @Override public T value() { return value; }
        @Override public String toString() { return "Reference{" + id + "}"; }
    }
}
