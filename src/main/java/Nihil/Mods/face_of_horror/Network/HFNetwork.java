/*
 * Registers the mod's five custom play-phase payloads with NeoForge when the mod event bus fires
 * RegisterPayloadHandlersEvent. Each payload type is paired with its stream codec and its own
 * static handle method. Two payloads flow from client to server (config request and config apply),
 * and three flow from server to client (open config screen, server state update, camera state).
 * sendToPlayer is a thin pass-through to PacketDistributor for server code that sends one of the
 * client-bound payloads.
 */
package Nihil.Mods.face_of_horror.Network;

import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.face_of_horror.Network.msg.RequestServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.SyncCameraStateS2C;
import Nihil.Mods.face_of_horror.Network.msg.UpdateServerStateS2C;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "face_of_horror", bus = EventBusSubscriber.Bus.MOD)
public final class HFNetwork {
    /**
     * Version string handed to the registrar and used by NeoForge when the two sides negotiate, so
     * both must agree on it and on every codec layout below.
     */
    private static final String PROTOCOL = "1";

    private HFNetwork() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload registered below goes through this one registrar and so shares the single
        // protocol version.
        PayloadRegistrar reg = event.registrar(PROTOCOL);

        // Client-to-server payloads: their handlers run with the sending player available from the
        // context.
        reg.playToServer(
                ApplyServerConfigC2S.TYPE,
                ApplyServerConfigC2S.STREAM_CODEC,
                (payload, context) -> ApplyServerConfigC2S.handle(payload, context)
        );

        reg.playToServer(
                RequestServerConfigC2S.TYPE,
                RequestServerConfigC2S.STREAM_CODEC,
                (payload, context) -> RequestServerConfigC2S.handle(payload, context)
        );

        // Server-to-client payloads: their handlers guard on the physical side before touching
        // client classes.
        reg.playToClient(
                OpenConfigScreenS2C.TYPE,
                OpenConfigScreenS2C.STREAM_CODEC,
                (payload, context) -> OpenConfigScreenS2C.handle(payload, context)
        );

        reg.playToClient(
                UpdateServerStateS2C.TYPE,
                UpdateServerStateS2C.STREAM_CODEC,
                (payload, context) -> UpdateServerStateS2C.handle(payload, context)
        );

        reg.playToClient(
                SyncCameraStateS2C.TYPE,
                SyncCameraStateS2C.STREAM_CODEC,
                (payload, context) -> SyncCameraStateS2C.handle(payload, context)
        );
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    /**
     * Has an empty body, so calling it does nothing; registration happens only through the event
     * subscriber above.
     */
    public static void init() { }
}
