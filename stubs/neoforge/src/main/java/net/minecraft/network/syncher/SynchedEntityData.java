// Stand-in for Minecraft 1.21.1's SynchedEntityData (not the game): an entity's values that the server
// keeps and copies to the client copy of the entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final Object[] values;
    private final EntityDataAccessor<?>[] accessors;
    private boolean dirty;

    private SynchedEntityData(Object[] values, EntityDataAccessor<?>[] accessors) { this.values = values; this.accessors = accessors; }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (ID_COUNTS.containsKey(c)) { id = ID_COUNTS.get(c); break; }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        ID_COUNTS.put(owner, id + 1);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (key.id() >= values.length || accessors[key.id()] == null) throw new IllegalArgumentException("Unknown data value " + key.id());
        return (T) values[key.id()];
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!java.util.Objects.equals(get(key), value)) { values[key.id()] = key.serializer().copy(value); dirty = true; }
    }

    public boolean isDirty() { return dirty; }

    public void copyFrom(SynchedEntityData other) {
        for (int i = 0; i < Math.min(values.length, other.values.length); i++) if (accessors[i] != null) values[i] = other.values[i];
        other.dirty = false;
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

        /**
         * The holder is ignored here, so set never notifies it of a change; Minecraft calls the
         * holder's onSyncedDataUpdated for each changed value.
         */
        public Builder(Object holder) {}

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            values.put(key.id(), value);
            accessors.put(key.id(), key);
            return this;
        }

        public SynchedEntityData build() {
            // Undefined ids below the highest one stay null slots here; Minecraft's build throws
            // for any id the holder did not define.
            int n = values.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            Object[] v = new Object[n];
            EntityDataAccessor<?>[] a = new EntityDataAccessor<?>[n];
            values.forEach((k, x) -> v[k] = x);
            accessors.forEach((k, x) -> a[k] = x);
            return new SynchedEntityData(v, a);
        }
    }
}
