package Nihil.Mods.face_of_horror.Registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class SoundRegistry {

    private static final String MODID = "face_of_horror";

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, MODID);

    /**
     * The registry name and the sound id share the same path, so the sounds.json key must match
     * the name exactly.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registerSound(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, name);
        // Use a variable-range sound event with fixed keys
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * Fields are created in declaration order during class loading, so registerSound must keep
     * working before SOUND_EVENTS is used; it is declared above.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> JUMPSCARE = registerSound("jumpscare");
    public static final DeferredHolder<SoundEvent, SoundEvent> AMBIENCE = registerSound("ambience");
    public static final DeferredHolder<SoundEvent, SoundEvent> LOOK_AT_ME = registerSound("look_at_me");
    public static final DeferredHolder<SoundEvent, SoundEvent> STINGER = registerSound("stinger");
    public static final DeferredHolder<SoundEvent, SoundEvent> I_CAN_SEE_YOU = registerSound("i_can_see_you");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEATH = registerSound("death");
    public static final DeferredHolder<SoundEvent, SoundEvent> GET_OUT = registerSound("get_out");
    public static final DeferredHolder<SoundEvent, SoundEvent> GIGGLE = registerSound("giggle");

    // --- Sounds for Spirit of the Harvest Moon and Challenge ---

    // Sound played when the challenge starts
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_INTRODUCTION = registerSound("shm_introduction");
    // Sound for the background during the Spirit's fight
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_BACKGROUND = registerSound("shm_background");
    // Sound played on success
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_SUCCESS = registerSound("shm-success");
    // Sound played on failure
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_FAIL = registerSound("shm-fail");
    // Sound played when the player has survived
    public static final DeferredHolder<SoundEvent, SoundEvent> SHM_SURVIVE = registerSound("shm-survive");
}
