/*
 * Copies the eight current server-side jumpscare settings into a fresh CompoundTag on each call,
 * under short keys. ApplyServerConfigC2S and UpdateServerStateS2C read the same keys. A renamed
 * key is silently skipped by the apply handler and read as 0 or false on the client.
 */
package Nihil.Mods.face_of_horror.Network;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;

import net.minecraft.nbt.CompoundTag;

public class ServerConfigSnapshotBuilder {
    public static CompoundTag build() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("defaultMin", JumpscareConfig.SERVER.defaultIntervalMinutes.get());
        tag.putInt("fullMoonMin", JumpscareConfig.SERVER.fullMoonIntervalMinutes.get());
        tag.putInt("variationSec", JumpscareConfig.SERVER.variationSeconds.get());
        // The key is "effectTicks" while the setting read is effectTime; readers use the key name.
        tag.putInt("effectTicks", JumpscareConfig.SERVER.effectTime.get());
        tag.putBoolean("increaseWithDays", JumpscareConfig.SERVER.increaseIntervalWithDays.get());
        tag.putBoolean("applyParalysis", JumpscareConfig.SERVER.applyParalysis.get());
        tag.putBoolean("allowEvent", JumpscareConfig.SERVER.allowEvent.get());
        tag.putBoolean("playSounds", JumpscareConfig.SERVER.playSounds.get());
        return tag;
    }
}
