/*
 * Carries a camera-lock flag and an entity id from server to client. The codec writes a boolean
 * followed by a four-byte int. On the client's main thread, the handler passes both values to
 * CameraEvent.updateCameraState through the ClientOnly holder. On a dedicated server the message
 * is ignored.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Events.CameraEvent;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class SyncCameraStateS2C implements CustomPacketPayload {
    public static final Type<SyncCameraStateS2C> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("face_of_horror", "sync_camera_state"));
    public static final StreamCodec<FriendlyByteBuf, SyncCameraStateS2C> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeBoolean(msg.enableCameraLock);
                // writeInt is a fixed four-byte int rather than a varint, matched by readInt in
                // the decoder below.
                buf.writeInt(msg.lookAtEntityId);
            },
            buf -> new SyncCameraStateS2C(buf.readBoolean(), buf.readInt())
    );

    private final boolean enableCameraLock;
    /**
     * The id is forwarded as received; finding the entity it names is left to CameraEvent.
     */
    private final int lookAtEntityId;

    public SyncCameraStateS2C(boolean enableCameraLock, int lookAtEntityId) {
        this.enableCameraLock = enableCameraLock;
        this.lookAtEntityId = lookAtEntityId;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SyncCameraStateS2C msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Skips the call where the physical side is not a client, so CameraEvent is never
            // loaded there.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientOnly.handle(msg.enableCameraLock, msg.lookAtEntityId);
            }
        });
    }

    // Keeps client-only classes from being loaded on a dedicated server
    private static final class ClientOnly {
        static void handle(boolean enableLock, int entityId) {
            CameraEvent.updateCameraState(enableLock, entityId);
        }
    }
}
