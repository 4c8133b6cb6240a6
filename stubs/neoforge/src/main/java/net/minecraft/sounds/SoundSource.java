// Stand-in for Minecraft 1.21.1's SoundSource (not the game): the mixer channel of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;

    /**
     * Gives records, blocks, players; Minecraft uses record, block, player.
     */
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
