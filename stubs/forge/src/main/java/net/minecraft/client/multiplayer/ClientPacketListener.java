// Stand-in for Minecraft 1.20.1's ClientPacketListener (not the game): the client's handler of the vanilla packets the stand-in sends.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.standin.Out;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    @Override public void m_7545_(ClientboundBlockEntityDataPacket packet) {
        if (minecraft.f_91073_ == null) return;
        // Position alone here; the game also skips a block entity whose type differs from the
        // packet's.
        BlockEntity be = minecraft.f_91073_.m_7702_(packet.m_131705_());
        if (be != null) be.onDataPacket(packet);
    }
    @Override public void m_6047_(ClientboundStopSoundPacket packet) {
        // Only prints; the game stops the sounds.
        Out.line("sound stopped " + (packet.m_133479_() == null ? "all" : packet.m_133479_().toString()) + " source " + (packet.m_133482_() == null ? "all" : packet.m_133482_().getName()));
    }
    @Override public void m_6771_(ClientboundAddEntityPacket packet) { if (minecraft.f_91073_ != null) minecraft.f_91073_.mirror(packet.entity()); }
}
