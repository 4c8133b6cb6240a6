/*
 * Tells a client whether its camera is locked and gives the ID of an entity to look at. On the
 * client, both values go to CameraEvent.updateCameraState on the main thread; on a dedicated
 * server, handle does nothing beyond marking the packet handled.
 */
package Nihil.Mods.horrid_faces.Network.msg;

import Nihil.Mods.horrid_faces.Events.CameraEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncCameraStateS2C
{
    private final boolean enableCameraLock;
    /**
     * Written as a fixed four-byte int, so any int ID survives the trip unchanged.
     */
    private final int lookAtEntityId;

    public SyncCameraStateS2C(boolean enableCameraLock, int lookAtEntityId)
    {
        this.enableCameraLock = enableCameraLock;
        this.lookAtEntityId = lookAtEntityId;
    }

    /**
     * The boolean is written first and then the int, and decode reads them in the same order, so
     * the two methods must change together.
     */
    public static void encode(SyncCameraStateS2C msg, FriendlyByteBuf buf)
    {
        buf.writeBoolean(msg.enableCameraLock);
        buf.writeInt(msg.lookAtEntityId);
    }

    public static SyncCameraStateS2C decode(FriendlyByteBuf buf)
    {
        return new SyncCameraStateS2C(buf.readBoolean(), buf.readInt());
    }

    public static void handle(SyncCameraStateS2C msg, Supplier<NetworkEvent.Context> ctx)
    {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> CameraEvent.updateCameraState(msg.enableCameraLock, msg.lookAtEntityId)));
        ctx.get().setPacketHandled(true);
    }
}
