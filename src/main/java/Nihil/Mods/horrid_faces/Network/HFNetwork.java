/*
 * Sets up the mod's one network channel and registers five message types on it, each with an
 * encoder, a decoder and a handler, and adds a helper that sends a message to a single player. Two
 * types go from client to server: applying server settings and requesting them. Three go from
 * server to client: opening the config screen, pushing config state and syncing the camera.
 * register must run on both sides before any of these messages is sent or received.
 */
package Nihil.Mods.horrid_faces.Network;

import Nihil.Mods.horrid_faces.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.horrid_faces.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.horrid_faces.Network.msg.RequestServerConfigC2S;
import Nihil.Mods.horrid_faces.Network.msg.SyncCameraStateS2C;
import Nihil.Mods.horrid_faces.Network.msg.UpdateServerStateS2C;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class HFNetwork
{
    /**
     * Both client and server report this string and accept a peer only when the peer's string
     * equals it, so changing it makes builds with different values refuse each other.
     */
    private static final String PROTOCOL = "1";
    /**
     * Discriminator counter: each registration takes the next value, so the call order in register
     * fixes the IDs at 0 to 4. That order must be the same on client and server.
     */
    private static int id = 0;

    /**
     * The channel is named horrid_faces:main, and the same protocol check is used for both
     * directions.
     */
    public static final SimpleChannel CHANNEL =
        NetworkRegistry.newSimpleChannel(
            new ResourceLocation("horrid_faces", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
        );
    public static void register()
    {
        // consumerMainThread runs each handler on the main game thread rather than the network
        // thread, so handlers may touch game state directly.
        CHANNEL.messageBuilder(OpenConfigScreenS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenConfigScreenS2C::encode)
                .decoder(OpenConfigScreenS2C::decode)
                .consumerMainThread(OpenConfigScreenS2C::handle)
                .add();

        CHANNEL.messageBuilder(ApplyServerConfigC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyServerConfigC2S::encode)
                .decoder(ApplyServerConfigC2S::decode)
                .consumerMainThread(ApplyServerConfigC2S::handle)
                .add();

        CHANNEL.messageBuilder(RequestServerConfigC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestServerConfigC2S::encode)
                .decoder(RequestServerConfigC2S::decode)
                .consumerMainThread(RequestServerConfigC2S::handle)
                .add();

        CHANNEL.messageBuilder(UpdateServerStateS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(UpdateServerStateS2C::encode)
                .decoder(UpdateServerStateS2C::decode)
                .consumerMainThread(UpdateServerStateS2C::handle)
                .add();

        CHANNEL.messageBuilder(SyncCameraStateS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCameraStateS2C::encode)
                .decoder(SyncCameraStateS2C::decode)
                .consumerMainThread(SyncCameraStateS2C::handle)
                .add();
    }

    /**
     * The distributor targets only this player's connection.
     */
    public static void sendToPlayer(ServerPlayer player, Object msg)
    {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
