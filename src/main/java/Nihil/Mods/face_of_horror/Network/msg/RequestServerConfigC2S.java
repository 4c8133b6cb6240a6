/*
 * An empty client-to-server message asking for the current server settings. The server handler
 * runs on the main thread and builds a snapshot with ServerConfigSnapshotBuilder. It works out
 * whether the sender may edit, using the same test ApplyServerConfigC2S applies: permission level
 * 2 or singleplayer owner. It then replies to that player alone with UpdateServerStateS2C.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class RequestServerConfigC2S implements CustomPacketPayload {
    public static final Type<RequestServerConfigC2S> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("face_of_horror", "request_server_config"));

    /**
     * The payload has no fields, so nothing is written or read; the payload type alone carries the
     * request.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestServerConfigC2S> STREAM_CODEC =
            StreamCodec.of((buf, msg) -> {}, buf -> new RequestServerConfigC2S());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RequestServerConfigC2S msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            if (!(contextPlayer instanceof ServerPlayer player)) return;
            MinecraftServer server = player.getServer();
            if (server == null) return;

            CompoundTag snapshot = ServerConfigSnapshotBuilder.build();
            // canEdit only tells the client what it may offer; ApplyServerConfigC2S repeats the
            // check when changes arrive.
            boolean canEdit = player.hasPermissions(2) || server.isSingleplayerOwner(player.getGameProfile());
            PacketDistributor.sendToPlayer(player, new UpdateServerStateS2C(canEdit, snapshot));
        });
    }
}
