/*
 * Tells a client to open the mod's config screen on a chosen tab, along with whether it may edit
 * server settings and a snapshot of those settings. The handler passes these to ClientSetup only
 * on the client distribution, going through a nested class so client-only code is reached only
 * there.
 */
package Nihil.Mods.horrid_faces.Network.msg;

import Nihil.Mods.horrid_faces.ClientSetup;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenConfigScreenS2C
{
    /**
     * Selects which tab the screen shows first.
     */
    public enum Tab
    {
        CLIENT,
        SERVER
    }

    public final Tab initialTab;
    public final boolean canEditServer;
    public final CompoundTag serverSnapshot;

    public OpenConfigScreenS2C(Tab tab, boolean canEditServer, CompoundTag snapshot)
    {
        this.initialTab = tab;
        this.canEditServer = canEditServer;
        this.serverSnapshot = snapshot;
    }

    /**
     * The write order here (tab, flag, tag) must match the read order in decode.
     */
    public static void encode(OpenConfigScreenS2C msg, FriendlyByteBuf buf)
    {
        buf.m_130068_(msg.initialTab);
        buf.writeBoolean(msg.canEditServer);
        buf.m_130079_(msg.serverSnapshot);
    }

    public static OpenConfigScreenS2C decode(FriendlyByteBuf buf)
    {
        Tab tab = buf.m_130066_(Tab.class);
        boolean canEditServer = buf.readBoolean();
        CompoundTag snapshot = buf.m_130260_();
        return new OpenConfigScreenS2C(tab, canEditServer, snapshot);
    }

    public static void handle(OpenConfigScreenS2C msg, Supplier<NetworkEvent.Context> ctx)
    {
        // The nested-supplier form loads ClientHandler only when running on the client, so a
        // dedicated server never touches ClientSetup.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(msg)));
        ctx.get().setPacketHandled(true);
    }

    private static class ClientHandler
    {
        static void handle(OpenConfigScreenS2C msg)
        {
            ClientSetup.openConfigScreen(msg.initialTab, msg.canEditServer, msg.serverSnapshot);
        }
    }
}
