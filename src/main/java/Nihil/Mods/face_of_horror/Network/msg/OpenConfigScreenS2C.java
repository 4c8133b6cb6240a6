/*
 * Tells a client to open the mod's config screen. It carries which tab to show first, whether the
 * player may edit server settings, and a snapshot of the server settings. The handler queues work
 * on the main thread. Only on the physical client does it forward the three values to
 * ClientSetup.openConfigScreen through the nested ClientOnly holder.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.ClientSetup;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class OpenConfigScreenS2C implements CustomPacketPayload {
    public enum Tab { CLIENT, SERVER }

    public final Tab initialTab;
    public final boolean canEditServer;
    public final CompoundTag serverSnapshot;

    public static final Type<OpenConfigScreenS2C> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("face_of_horror", "open_config_screen"));

    /**
     * Fields go on the wire as tab, edit flag, then NBT, and the reader consumes them in that same
     * order. writeEnum sends the ordinal, so both sides need the same order of Tab constants.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenConfigScreenS2C> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeEnum(msg.initialTab);
                buf.writeBoolean(msg.canEditServer);
                buf.writeNbt(msg.serverSnapshot);
            },
            buf -> new OpenConfigScreenS2C(buf.readEnum(Tab.class), buf.readBoolean(), buf.readNbt())
    );

    public OpenConfigScreenS2C(Tab tab, boolean canEditServer, CompoundTag snapshot) {
        this.initialTab = tab;
        this.canEditServer = canEditServer;
        this.serverSnapshot = snapshot == null ? new CompoundTag() : snapshot;
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(OpenConfigScreenS2C msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // On a dedicated server the check fails and the message is dropped without loading
            // ClientSetup.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientOnly.handle(msg);
            }
        });
    }

    // Keeps client-only classes from being loaded on a dedicated server
    private static final class ClientOnly {
        static void handle(OpenConfigScreenS2C msg) {
            ClientSetup.openConfigScreen(msg.initialTab, msg.canEditServer, msg.serverSnapshot);
        }
    }
}
