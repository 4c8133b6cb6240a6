/*
 * Keeps one flag, whether the full-moon event is active, in saved data and round-trips it through
 * an NBT tag under "FullMoonEventActive". get returns the stored instance named
 * "horrid_faces_world_data" from storage reached through the level. It uses load when data already
 * exists and the no-argument constructor otherwise, so a new world starts with the flag false.
 * Setting the flag marks the object dirty so the new value gets written.
 */
package Nihil.Mods.horrid_faces.Events;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class HorridFacesWorldData extends SavedData {
    private boolean fullMoonEventActive = false;

    public static HorridFacesWorldData get(ServerLevel level) {
        DimensionDataStorage storage = level.m_7654_().m_129783_().m_8895_();
        return storage.m_164861_(
                HorridFacesWorldData::load,
                HorridFacesWorldData::new,
                "horrid_faces_world_data"
        );
    }

    public boolean isFullMoonEventActive() {
        return fullMoonEventActive;
    }

    public void setFullMoonEventActive(boolean active) {
        this.fullMoonEventActive = active;
        m_77762_(); // Mark data as changed and needs saving
    }

    public static HorridFacesWorldData load(CompoundTag nbt) {
        HorridFacesWorldData worldData = new HorridFacesWorldData();
        worldData.fullMoonEventActive = nbt.m_128471_("FullMoonEventActive");
        return worldData;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        nbt.m_128379_("FullMoonEventActive", fullMoonEventActive);
        return nbt;
    }
}
