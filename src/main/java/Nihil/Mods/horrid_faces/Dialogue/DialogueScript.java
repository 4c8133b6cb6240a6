/*
 * Holds a sound together with its timestamps and derives a length in seconds from them.
 */
package Nihil.Mods.horrid_faces.Dialogue;

import java.util.Collections;
import java.util.List;

import net.minecraft.sounds.SoundEvent;

public class DialogueScript {

    public final SoundEvent sound;
    public final List<Float> timestamps;

    public DialogueScript(SoundEvent sound, List<Float> timestamps) {
        this.sound = sound;
        this.timestamps = timestamps;
    }

    /**
     * Uses the maximum, not the last entry; null or empty lists give 0.
     */
    public float getDurationInSeconds() {
        if (timestamps == null || timestamps.isEmpty()) return 0;
        return Collections.max(timestamps);
    }

}
