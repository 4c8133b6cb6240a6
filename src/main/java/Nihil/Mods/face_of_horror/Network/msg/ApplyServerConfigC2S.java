/*
 * Carries some or all of the server jumpscare settings from a client to the server as one NBT
 * compound. The handler runs on the server's main thread through enqueueWork. It drops the message
 * unless the sender is a ServerPlayer with permission level 2 or is the singleplayer owner. It
 * then writes each present key into JumpscareConfig.SERVER and asks ConfigPersistence to save.
 * Keys match those produced by ServerConfigSnapshotBuilder.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Utils.ConfigPersistence;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ApplyServerConfigC2S implements CustomPacketPayload {
    public static final Type<ApplyServerConfigC2S> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("face_of_horror", "apply_server_config")
    );
    /**
     * The wire format is a single NBT compound. A null tag read back becomes an empty compound,
     * which makes the handler change nothing yet still reach the save call.
     */
    public static final StreamCodec<FriendlyByteBuf, ApplyServerConfigC2S> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> buf.writeNbt(msg.payload),
            buf -> {
                CompoundTag tag = buf.readNbt();
                return new ApplyServerConfigC2S(tag == null ? new CompoundTag() : tag);
            }
    );

    public final CompoundTag payload;

    public ApplyServerConfigC2S(CompoundTag payload) {
        // The null guard keeps payload non-null, so handle can call contains on it without a
        // check.
        this.payload = payload == null ? new CompoundTag() : payload;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ApplyServerConfigC2S msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            // Contexts without a server player are ignored, as is a player whose getServer returns
            // null.
            if (!(contextPlayer instanceof ServerPlayer player)) return;
            MinecraftServer server = player.getServer();
            if (server == null) return;

            // Only operators (or the singleplayer host) may change server settings
            boolean allowed = player.hasPermissions(2) || server.isSingleplayerOwner(player.getGameProfile());
            if (!allowed) {
                return;
            }

            CompoundTag payload = msg.payload;
            // Each setting changes only when its key is present, so a tag holding just
            // playSounds=false updates that one value and leaves the other seven as they were.
            // Values are stored as sent, with no range check in this handler.
            if (payload.contains("defaultMin")) JumpscareConfig.SERVER.defaultIntervalMinutes.set(payload.getInt("defaultMin"));
            if (payload.contains("fullMoonMin")) JumpscareConfig.SERVER.fullMoonIntervalMinutes.set(payload.getInt("fullMoonMin"));
            if (payload.contains("variationSec")) JumpscareConfig.SERVER.variationSeconds.set(payload.getInt("variationSec"));
            if (payload.contains("effectTicks")) JumpscareConfig.SERVER.effectTime.set(payload.getInt("effectTicks"));
            if (payload.contains("increaseWithDays")) JumpscareConfig.SERVER.increaseIntervalWithDays.set(payload.getBoolean("increaseWithDays"));
            if (payload.contains("applyParalysis")) JumpscareConfig.SERVER.applyParalysis.set(payload.getBoolean("applyParalysis"));
            if (payload.contains("allowEvent")) JumpscareConfig.SERVER.allowEvent.set(payload.getBoolean("allowEvent"));
            if (payload.contains("playSounds")) JumpscareConfig.SERVER.playSounds.set(payload.getBoolean("playSounds"));

            // The save runs once, after all the sets, so one message leads to one save attempt.
            ConfigPersistence.trySaveServerConfigNow();
        });
    }
}
