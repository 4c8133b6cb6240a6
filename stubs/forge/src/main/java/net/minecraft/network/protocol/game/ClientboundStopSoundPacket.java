// Stand-in for Minecraft 1.20.1's ClientboundStopSoundPacket (not the game): stops a sound (null: all) of a source (null: all).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    private final ResourceLocation name;
    private final SoundSource source;

    public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) { this.name = name; this.source = source; }
    public ResourceLocation m_133479_() { return name; } // getName
    public SoundSource m_133482_() { return source; } // getSource
    @Override public void m_5797_(ClientGamePacketListener l) { l.m_6047_(this); }
}
