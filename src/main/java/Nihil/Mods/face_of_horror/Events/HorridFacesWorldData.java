/*
 * Persists one flag, whether the full-moon event is active, in the overworld's data storage so it
 * lasts across saves and restarts. get creates a false instance on first use or rebuilds it from
 * NBT through load, and the setter marks the data dirty so save writes it out.
 */
package Nihil.Mods.face_of_horror.Events;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class HorridFacesWorldData extends SavedData {
    private static final String DATA_ID = "face_of_horror_world_data";

    private static final Factory<HorridFacesWorldData> FACTORY = new Factory<>(
            HorridFacesWorldData::new,
            HorridFacesWorldData::load
    );

    private boolean fullMoonEventActive = false;

    // Get the manager for the world
    public static HorridFacesWorldData get(ServerLevel level) {
        // This is always the overworld's storage, whatever level is passed, so every dimension
        // shares one instance.
        DimensionDataStorage storage = level.getServer().overworld().getDataStorage();
        return storage.computeIfAbsent(FACTORY, DATA_ID);
    }

    public boolean isFullMoonEventActive() {
        return fullMoonEventActive;
    }

    public void setFullMoonEventActive(boolean active) {
        this.fullMoonEventActive = active;
        this.setDirty(); // Crucial: tells Minecraft to save this to the hard drive
    }

    // Load data from the .dat file
    public static HorridFacesWorldData load(CompoundTag nbt, HolderLookup.Provider provider) {
        HorridFacesWorldData data = new HorridFacesWorldData();
        // A missing key reads as false.
        data.fullMoonEventActive = nbt.getBoolean("FullMoonEventActive");
        return data;
    }

    // Save data to the .dat file
    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider provider) {
        nbt.putBoolean("FullMoonEventActive", fullMoonEventActive);
        return nbt;
    }
}
