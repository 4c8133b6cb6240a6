/*
 * Holds four fixed dialogue scripts, each pairing a sound from SoundRegistry with a list of float
 * timestamps wrapped in a DialogueScript. The fields are static finals, so each sound is fetched
 * with get() once, when this class is first initialised, and all readers share those same script
 * objects afterwards. List.of makes every timestamp list unmodifiable and rejects null entries, so
 * a script's data cannot change after construction.
 */
package Nihil.Mods.face_of_horror.Dialogue;

import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.List;

public class DialogueRegistry {

    /**
     * Intro script with fifty-six timestamps; getDurationInSeconds returns the largest of them,
     * 28.0.
     */
    public static final DialogueScript SHM_INTRO = new DialogueScript(
            SoundRegistry.SHM_INTRODUCTION.get(),
            List.of(
                    0.2f,
                    1.5f,
                    1.6f,
                    2.0f,
                    2.1f,
                    3.0f,
                    3.1f,
                    4.0f,
                    4.1f,
                    5.0f,
                    5.5f,
                    6.5f,
                    6.6f,
                    7.0f,
                    7.1f,
                    8.4f,
                    8.5f,
                    9.0f,
                    9.4f,
                    9.8f,
                    9.9f,
                    10.5f,
                    10.6f,
                    11.2f,
                    11.3f,
                    13.0f,
                    14.0f,
                    14.5f,
                    14.6f,
                    15.3f,
                    15.4f,
                    16.0f,
                    16.1f,
                    16.9f,
                    17.0f,
                    18.0f,
                    18.1f,
                    19.0f,
                    19.8f,
                    20.9f,
                    21.0f,
                    21.5f,
                    21.8f,
                    22.5f,
                    22.6f,
                    23.0f,
                    23.4f,
                    24.0f,
                    24.1f,
                    24.5f,
                    25.0f,
                    25.3f,
                    25.8f,
                    26.8f,
                    26.9f,
                    28.0f
            )
    );

    /**
     * Fail script with twenty-six timestamps; because getDurationInSeconds takes the maximum
     * rather than the last element, it gives 10.0 here.
     */
    public static final DialogueScript SHM_FAIL = new DialogueScript(
            SoundRegistry.SHM_FAIL.get(),
            List.of(
                    1.1f,
                    1.5f,
                    1.6f,
                    2.0f,
                    2.1f,
                    2.6f,
                    3.1f,
                    3.4f,
                    3.5f,
                    4.1f,
                    4.2f,
                    4.5f,
                    5.2f,
                    5.8f,
                    5.9f,
                    6.2f,
                    6.3f,
                    7.1f,
                    7.4f,
                    7.8f,
                    7.9f,
                    8.7f,
                    7.7f,
                    9.1f,
                    9.2f,
                    10.0f
            )
    );

    /**
     * Success script with twenty-eight timestamps; its computed duration is the largest entry,
     * 10.5.
     */
    public static final DialogueScript SHM_SUCCESS = new DialogueScript(
            SoundRegistry.SHM_SUCCESS.get(),
            List.of(
                    1.4f,
                    1.8f,
                    1.9f,
                    2.3f,
                    2.4f,
                    2.8f,
                    3.5f,
                    3.8f,
                    3.9f,
                    4.3f,
                    4.8f,
                    5.1f,
                    5.2f,
                    6.0f,
                    6.1f,
                    6.6f,
                    7.0f,
                    7.4f,
                    7.5f,
                    8.0f,
                    8.9f,
                    9.2f,
                    9.3f,
                    9.8f,
                    9.9f,
                    10.2f,
                    10.3f,
                    10.5f
            )
    );

    /**
     * Survive script, the shortest, with ten timestamps and a computed duration of 4.0.
     */
    public static final DialogueScript SHM_SURVIVE = new DialogueScript(
            SoundRegistry.SHM_SURVIVE.get(),
            List.of(
                    0.2f,
                    0.5f,
                    0.6f,
                    1.8f,
                    1.9f,
                    2.7f,
                    2.8f,
                    3.0f,
                    3.1f,
                    4.0f
            )
    );

}
