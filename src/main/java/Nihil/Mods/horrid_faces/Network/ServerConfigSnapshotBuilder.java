/*
 * Gathers the current server-side jumpscare settings into a single CompoundTag, read fresh from
 * JumpscareConfig.SERVER on each call, so the tag reflects the values at that moment.
 */
package Nihil.Mods.horrid_faces.Network;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;

import net.minecraft.nbt.CompoundTag;

public class ServerConfigSnapshotBuilder
{
    public static CompoundTag build()
    {
        // These eight key strings must match the ones read in ApplyServerConfigC2S and
        // UpdateServerStateS2C, or the values will no longer line up.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("defaultMin", JumpscareConfig.SERVER.defaultIntervalMinutes.get());
        tag.m_128405_("fullMoonMin", JumpscareConfig.SERVER.fullMoonIntervalMinutes.get());
        tag.m_128405_("variationSec", JumpscareConfig.SERVER.variationSeconds.get());
        tag.m_128405_("effectTicks", JumpscareConfig.SERVER.effectTime.get());
        tag.m_128379_("increaseWithDays", JumpscareConfig.SERVER.increaseIntervalWithDays.get());
        tag.m_128379_("applyParalysis", JumpscareConfig.SERVER.applyParalysis.get());
        tag.m_128379_("allowEvent", JumpscareConfig.SERVER.allowEvent.get());
        tag.m_128379_("playSounds", JumpscareConfig.SERVER.playSounds.get());
        
        return tag;
    }
}
