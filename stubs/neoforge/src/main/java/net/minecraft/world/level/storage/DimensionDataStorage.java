// Stand-in for Minecraft 1.21.1's DimensionDataStorage (not the game): named SavedData, loaded from and saved to <world>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) { this.dataFolder = dataFolder; this.registries = registries; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataFolder.resolve(name + ".dat");
            if (Files.exists(file)) {
                try {
                    data = factory.deserializer().apply(NbtIo.readCompressed(file).getCompound("data"), registries);
                    cache.put(name, data);
                } catch (IOException e) {
                    // This throws here, while the game logs the failure and returns null.
                    throw new RuntimeException("Error loading saved data: " + name, e);
                }
            }
        }
        return (T) data;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            // A failed write throws here, while the game logs it. No DataVersion entry is written,
            // while the game writes one.
            try { NbtIo.writeCompressed(root, dataFolder.resolve(name + ".dat")); } catch (IOException e) { throw new RuntimeException("Could not save data " + name, e); }
            data.setDirty(false);
        });
    }
}
