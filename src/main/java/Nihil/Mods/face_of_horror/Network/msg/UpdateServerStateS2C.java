/*
 * Sends the server settings snapshot and the player's edit permission to a client. The codec
 * writes the flag, then the NBT, and reads them back in that order, turning a null tag into an
 * empty compound. On the physical client, the handler unpacks the eight keys written by
 * ServerConfigSnapshotBuilder. It stores them, along with the flag, through
 * ClientConfigState.setServerSnapshot. RequestServerConfigC2S is the sender that builds this
 * message.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class UpdateServerStateS2C implements CustomPacketPayload {
    public static final Type<UpdateServerStateS2C> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("face_of_horror", "update_server_state"));

    public static final StreamCodec<FriendlyByteBuf, UpdateServerStateS2C> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeBoolean(msg.canEditServer);
                buf.writeNbt(msg.serverSnapshot);
            },
            buf -> {
                boolean canEditServer = buf.readBoolean();
                CompoundTag tag = buf.readNbt();
                return new UpdateServerStateS2C(canEditServer, tag == null ? new CompoundTag() : tag);
            }
    );

    public final boolean canEditServer;
    public final CompoundTag serverSnapshot;

    public UpdateServerStateS2C(boolean canEditServer, CompoundTag snapshot) {
        this.canEditServer = canEditServer;
        // A non-null snapshot lets ClientOnly.apply read keys without a null check.
        this.serverSnapshot = snapshot == null ? new CompoundTag() : snapshot;
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(UpdateServerStateS2C msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // A dedicated server never reaches ClientOnly, so ClientConfigState stays unloaded
            // there.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientOnly.apply(msg);
            }
        });
    }

    // Keeps client-only classes from being loaded on a dedicated server
    private static final class ClientOnly {
        static void apply(UpdateServerStateS2C msg) {
            // Missing keys read as 0 or false, so an empty snapshot stores all zeros and false
            // rather than failing.
            int defaultMin = msg.serverSnapshot.getInt("defaultMin");
            int fullMoonMin = msg.serverSnapshot.getInt("fullMoonMin");
            int variationSec = msg.serverSnapshot.getInt("variationSec");
            int effectTicks = msg.serverSnapshot.getInt("effectTicks");
            boolean increase = msg.serverSnapshot.getBoolean("increaseWithDays");
            boolean paralysis = msg.serverSnapshot.getBoolean("applyParalysis");
            boolean event = msg.serverSnapshot.getBoolean("allowEvent");
            boolean sounds = msg.serverSnapshot.getBoolean("playSounds");

            // The argument order differs from the key order: increase comes before effectTicks
            // here. Any change must follow the setter's parameter list, not the order the tags
            // were read.
            ClientConfigState.setServerSnapshot(defaultMin, fullMoonMin, variationSec, increase, effectTicks, paralysis, event, sounds, msg.canEditServer);
        }
    }
}
