package Nihil.Mods.horrid_faces.Client;

/**
 * Client-side cache of the config values received from the server.
 */
public final class ClientConfigState {

    /**
     * Static holder only; never instantiated.
     */
    private ClientConfigState() {}

    public static int     defaultIntervalMin;
    public static int     fullMoonIntervalMin;
    public static int     variationSeconds;
    public static boolean increaseWithDays;
    public static int     effectTimeTicks;
    public static boolean applyParalysis;
    public static boolean allowEvent;
    public static boolean playSounds;
    /** Whether the current server lets this player edit settings. */
    public static boolean canEdit;

    /**
     * Incremented every time a setServerSnapshot() call completes,
     * so readers can detect when fresh data arrives.
     */
    public static volatile int snapshotVersion = 0;

    public static void setServerSnapshot(int defaultInterval, int fullMoonInterval,
                                         int variationSeconds, boolean increaseWithDays,
                                         int effectTimeTicks, boolean applyParalysis,
                                         boolean allowEvent, boolean playSounds, boolean canEdit) {
        // Fields are written before snapshotVersion is bumped, so a reader that sees the new
        // version also sees these values, because the volatile write comes after them.
        ClientConfigState.defaultIntervalMin = defaultInterval;
        ClientConfigState.fullMoonIntervalMin = fullMoonInterval;
        ClientConfigState.variationSeconds = variationSeconds;
        ClientConfigState.increaseWithDays = increaseWithDays;
        ClientConfigState.effectTimeTicks = effectTimeTicks;
        ClientConfigState.applyParalysis = applyParalysis;
        ClientConfigState.allowEvent = allowEvent;
        ClientConfigState.playSounds = playSounds;
        ClientConfigState.canEdit = canEdit;
        // Readers compare this against the version they last saw to know they must re-read the
        // fields above.
        snapshotVersion++;
    }
}
