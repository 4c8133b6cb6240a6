// Stand-in for Minecraft 1.20.1's DimensionDataStorage (not the game): named saved data of a level, loaded from and saved to <world>/data/<name>.dat.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dir) { this.dir = dir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { // computeIfAbsent
        SavedData d = cache.get(name);
        if (d == null) {
            Path file = dir.resolve(name + ".dat");
            if (Files.isRegularFile(file)) {
                // The file is read as uncompressed NBT, and a read failure throws, whereas
                // Minecraft reads it gzip-compressed and on failure logs the error and creates
                // fresh data.
                try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) { d = load.apply(CompoundTag.read(in).m_128469_("data")); }
                catch (IOException e) { throw new java.io.UncheckedIOException(e); }
            } else d = create.get();
            cache.put(name, d);
        }
        return (T) d;
    }

    public void save() throws IOException {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().m_77764_()) continue;
            Files.createDirectories(dir);
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve(e.getKey() + ".dat")))) { root.write(out); }
            e.getValue().setDirty(false);
        }
    }
}
