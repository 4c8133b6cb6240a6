/*
 * Represents a client's request for the current server settings. It has no fields, so encode
 * writes nothing and decode returns a new empty instance. The server answers only the sender with
 * UpdateServerStateS2C, which carries a fresh snapshot and whether that player may edit.
 */
package Nihil.Mods.horrid_faces.Network.msg;

import Nihil.Mods.horrid_faces.Network.HFNetwork;
import Nihil.Mods.horrid_faces.Network.ServerConfigSnapshotBuilder;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestServerConfigC2S
{
    public static void encode(RequestServerConfigC2S msg, FriendlyByteBuf buf)
    {
    }

    public static RequestServerConfigC2S decode(FriendlyByteBuf buf)
    {
        return new RequestServerConfigC2S();
    }

    public static void handle(RequestServerConfigC2S msg, Supplier<NetworkEvent.Context> ctx)
    {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sender = c.getSender();
            if (sender == null)
            {
                return;
            }

            // The snapshot is built before the permission check, so players without edit rights
            // still receive the values, with canEdit false.
            CompoundTag snapshot = ServerConfigSnapshotBuilder.build();
            // Same rule as in ApplyServerConfigC2S: permission level 2, or the singleplayer host.
            boolean canEdit = sender.m_20310_(2) || sender.m_20194_().m_7779_(sender.m_36316_());
            // The reply goes straight through the channel to the sender's connection rather than
            // through HFNetwork.sendToPlayer.
            HFNetwork.CHANNEL.sendTo(new UpdateServerStateS2C(canEdit, snapshot), sender.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        });
        c.setPacketHandled(true);
    }
}
