/*
 * Pairs a sound event with a list of float timestamps and derives the script's length from them.
 */
package Nihil.Mods.face_of_horror.Dialogue;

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
     * Returns 0 for a null or empty list and otherwise the largest timestamp, so order does not
     * matter: [0.5, 2.0, 1.2] gives 2.0.
     */
    public float getDurationInSeconds() {
        if (timestamps == null || timestamps.isEmpty()) return 0f;
        return Collections.max(timestamps);
    }

}
