/*
 * Sends the server's settings snapshot and the receiver's edit permission to a client, both in
 * reply to a request and after applied changes. The client handler reads eight values from the tag
 * by key and stores them, together with the flag, in ClientConfigState.
 */
package Nihil.Mods.horrid_faces.Network.msg;

import Nihil.Mods.horrid_faces.Client.ClientConfigState;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class UpdateServerStateS2C
{
    /**
     * The server checks permission again whenever changes are applied, so this flag only steers
     * the client side.
     */
    public final boolean canEditServer;
    public final CompoundTag serverSnapshot;

    public UpdateServerStateS2C(boolean canEditServer, CompoundTag snapshot)
    {
        this.canEditServer = canEditServer;
        this.serverSnapshot = snapshot;
    }

    /**
     * The flag is written first and then the tag, and decode reads them in the same order.
     */
    public static void encode(UpdateServerStateS2C msg, FriendlyByteBuf buf)
    {
        buf.writeBoolean(msg.canEditServer);
        buf.m_130079_(msg.serverSnapshot);
    }

    public static UpdateServerStateS2C decode(FriendlyByteBuf buf)
    {
        boolean canEditServer = buf.readBoolean();
        CompoundTag snapshot = buf.m_130260_();
        return new UpdateServerStateS2C(canEditServer, snapshot);
    }

    public static void handle(UpdateServerStateS2C msg, Supplier<NetworkEvent.Context> ctx)
    {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(msg)));
        ctx.get().setPacketHandled(true);
    }

    private static class ClientHandler
    {
        static void handle(UpdateServerStateS2C msg)
        {
            // These keys must match the ones written by ServerConfigSnapshotBuilder.
            int defaultMin = msg.serverSnapshot.m_128451_("defaultMin");
            int fullMoonMin = msg.serverSnapshot.m_128451_("fullMoonMin");
            int variationSec = msg.serverSnapshot.m_128451_("variationSec");
            int effectTicks = msg.serverSnapshot.m_128451_("effectTicks");
            boolean increase = msg.serverSnapshot.m_128471_("increaseWithDays");
            boolean paralysis = msg.serverSnapshot.m_128471_("applyParalysis");
            boolean allowEvent = msg.serverSnapshot.m_128471_("allowEvent");
            boolean playSounds = msg.serverSnapshot.m_128471_("playSounds");

            // The argument order differs from the read order: effectTicks follows increase here,
            // so any reordering of setServerSnapshot's parameters must be mirrored in this call.
            ClientConfigState.setServerSnapshot(defaultMin, fullMoonMin, variationSec, increase, effectTicks, paralysis, allowEvent, playSounds, msg.canEditServer);
        }
    }
}
