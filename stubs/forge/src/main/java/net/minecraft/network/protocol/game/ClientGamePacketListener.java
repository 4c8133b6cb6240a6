// Stand-in for Minecraft 1.20.1's ClientGamePacketListener (not the game): the client's handler of the vanilla packets the stand-in sends.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    void m_7545_(ClientboundBlockEntityDataPacket packet); // handleBlockEntityData
    void m_6047_(ClientboundStopSoundPacket packet); // handleStopSoundEvent
    void m_6771_(ClientboundAddEntityPacket packet); // handleAddEntity
}
