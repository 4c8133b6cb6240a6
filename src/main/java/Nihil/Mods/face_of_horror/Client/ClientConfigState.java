package Nihil.Mods.face_of_horror.Client;

/**
 * Client-side cache of the last server config snapshot; fields hold their Java defaults (0/false)
 * until the first snapshot arrives.
 */
public final class ClientConfigState {
    public static int defaultIntervalMin;
    public static int fullMoonIntervalMin;
    public static int variationSeconds;
    public static boolean increaseWithDays;
    public static int effectTimeTicks;
    public static boolean applyParalysis;
    public static boolean allowEvent;
    public static boolean playSounds;
    public static boolean canEdit;
    private ClientConfigState() {}

    // Version increases whenever a new server snapshot is applied.
    public static volatile int snapshotVersion = 0;

    /**
     * Parameters are positional; keep the call site order (defaultMin, fullMoonMin, variationSec,
     * increase, effectTicks, ...) in step when adding fields.
     */
    public static void setServerSnapshot(
            int defaultMin, int fullMoonMin, int variationSec, boolean increase, int effectTicks, boolean paralysis, boolean event, boolean sounds,boolean canEditServer) {
        defaultIntervalMin = defaultMin;
        fullMoonIntervalMin = fullMoonMin;
        variationSeconds = variationSec;
        increaseWithDays = increase;
        effectTimeTicks = effectTicks;
        applyParalysis = paralysis;
        allowEvent = event;
        playSounds = sounds;
        canEdit = canEditServer;
        // The increment is not atomic; volatile only makes the new value visible, so it should be
        // called from a single thread.
        snapshotVersion++;
    }


}
