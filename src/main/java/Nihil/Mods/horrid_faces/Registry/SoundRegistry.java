/*
 * Registers thirteen sound events under "horrid_faces" through one helper, which reuses each
 * registry name as the path of the event's id. Eight are general jumpscare sounds and five belong
 * to the Spirit of the Harvest Moon.
 */
package Nihil.Mods.horrid_faces.Registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SoundRegistry {
    /**
     * This field must come before the sound fields, since Java runs static initializers in textual
     * order and registerSound would otherwise see null.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "horrid_faces");

    // Registers a sound event under the mod namespace
    private static RegistryObject<SoundEvent> registerSound(String name) {
        // Built outside the supplier, so for "giggle" the lambda captures horrid_faces:giggle,
        // matching the registry name.
        var id = new ResourceLocation("horrid_faces", name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }

    // Sound events
    public static final RegistryObject<SoundEvent> JUMPSCARE = registerSound("jumpscare");
    public static final RegistryObject<SoundEvent> AMBIENCE = registerSound("ambience");
    public static final RegistryObject<SoundEvent> LOOK_AT_ME = registerSound("look_at_me");
    public static final RegistryObject<SoundEvent> STINGER = registerSound("stinger");
    public static final RegistryObject<SoundEvent> I_CAN_SEE_YOU = registerSound("i_can_see_you");
    public static final RegistryObject<SoundEvent> DEATH = registerSound("death");
    public static final RegistryObject<SoundEvent> GET_OUT = registerSound("get_out");
    public static final RegistryObject<SoundEvent> GIGGLE = registerSound("giggle");

    // Spirit of the Harvest Moon
    public static final RegistryObject<SoundEvent> SHM_INTRODUCTION = registerSound("shm_introduction");
    public static final RegistryObject<SoundEvent> SHM_BACKGROUND = registerSound("shm_background");
    /**
     * These names keep their hyphens in both the registry key and the id, so lookups must use them
     * exactly.
     */
    public static final RegistryObject<SoundEvent> SHM_SUCCESS = registerSound("shm-success");
    public static final RegistryObject<SoundEvent> SHM_FAIL = registerSound("shm-fail");
    public static final RegistryObject<SoundEvent> SHM_SURVIVE = registerSound("shm-survive");
}
