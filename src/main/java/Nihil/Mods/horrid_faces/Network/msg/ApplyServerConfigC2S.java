/*
 * Carries a tag of server setting changes from a client and applies them once the sender is
 * allowed to edit. On the main thread, handle checks for a sender and its server, checks
 * permission, and writes each key present in the tag into JumpscareConfig.SERVER. It then saves
 * the config, calls BossSpawner.disableHarvestMoonEvent when allowEvent arrives as false, and
 * replies to the sender with UpdateServerStateS2C carrying a fresh snapshot. Keys missing from the
 * tag leave their settings unchanged, so a client may send a partial update.
 */
package Nihil.Mods.horrid_faces.Network.msg;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Events.BossSpawner;
import Nihil.Mods.horrid_faces.Network.HFNetwork;
import Nihil.Mods.horrid_faces.Network.ServerConfigSnapshotBuilder;
import Nihil.Mods.horrid_faces.Utils.ConfigPersistence;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ApplyServerConfigC2S
{
    public final CompoundTag payload;

    public ApplyServerConfigC2S(CompoundTag payload)
    {
        this.payload = payload;
    }

    public static void encode(ApplyServerConfigC2S msg, FriendlyByteBuf buf)
    {
        buf.m_130079_(msg.payload);
    }

    public static ApplyServerConfigC2S decode(FriendlyByteBuf buf)
    {
        return new ApplyServerConfigC2S(buf.m_130260_());
    }

    public static void handle(ApplyServerConfigC2S msg, Supplier<NetworkEvent.Context> ctx)
    {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sender = c.getSender();
            // Without a sending player there is nobody to check or answer, so the packet is
            // dropped.
            if (sender == null)
            {
                return;
            }

            MinecraftServer server = sender.m_20194_();
            if (server == null)
            {
                return;
            }

            // Operators (level 2) may edit; on a singleplayer server so may its host
            boolean authorized = sender.m_20310_(2) || server.m_7779_(sender.m_36316_());

            // Requests from players without the right are ignored with no reply, so their client
            // receives no new state.
            if (!authorized)
            {
                return;
            }

            CompoundTag payload = msg.payload;

            // Each setting is written only when its key is present. For example, a tag holding
            // only playSounds=false changes that one flag and keeps the other seven.
            if (payload.m_128441_("defaultMin"))
            {
                JumpscareConfig.SERVER.defaultIntervalMinutes.set(payload.m_128451_("defaultMin"));
            }
            if (payload.m_128441_("fullMoonMin"))
            {
                JumpscareConfig.SERVER.fullMoonIntervalMinutes.set(payload.m_128451_("fullMoonMin"));
            }
            if (payload.m_128441_("variationSec"))
            {
                JumpscareConfig.SERVER.variationSeconds.set(payload.m_128451_("variationSec"));
            }
            if (payload.m_128441_("effectTicks"))
            {
                JumpscareConfig.SERVER.effectTime.set(payload.m_128451_("effectTicks"));
            }
            if (payload.m_128441_("increaseWithDays"))
            {
                JumpscareConfig.SERVER.increaseIntervalWithDays.set(payload.m_128471_("increaseWithDays"));
            }
            if (payload.m_128441_("applyParalysis"))
            {
                JumpscareConfig.SERVER.applyParalysis.set(payload.m_128471_("applyParalysis"));
            }
            if (payload.m_128441_("allowEvent"))
            {
                JumpscareConfig.SERVER.allowEvent.set(payload.m_128471_("allowEvent"));
            }
            if (payload.m_128441_("playSounds"))
            {
                JumpscareConfig.SERVER.playSounds.set(payload.m_128471_("playSounds"));
            }

            // The save comes after all eight checks, so one save covers the whole batch.
            ConfigPersistence.trySaveServerConfigNow();

            // This runs only when the tag explicitly sets allowEvent to false; a missing key or a
            // true value leaves any running event alone.
            if (payload.m_128441_("allowEvent") && !payload.m_128471_("allowEvent"))
            {
                server.m_129785_().forEach(BossSpawner::disableHarvestMoonEvent);
            }

            // canEditServer is sent as true because only an authorized sender gets this far, and
            // the snapshot is rebuilt after the writes so it shows them.
            HFNetwork.sendToPlayer(sender, new UpdateServerStateS2C(true, ServerConfigSnapshotBuilder.build()));
        });
        c.setPacketHandled(true);
    }
}
