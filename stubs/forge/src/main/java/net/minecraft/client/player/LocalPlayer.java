// Stand-in for Minecraft 1.20.1's LocalPlayer (not the game): the client's copy of the player; position, effects and permission come from the server player,
// the camera's rotation goes back to it.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final Input f_108618_ = new Input(); // input
    private ServerPlayer source;

    public LocalPlayer(ClientLevel level, String name) { super(level, name); }

    @Override public boolean m_20310_(int level) { return source != null && source.m_20194_().opLevel(source) >= level; } // op changes reach the client at once
    /**
     * Empty here; the game's LocalPlayer.aiStep applies the keyboard input and moves the player.
     */
    @Override protected void aiStep() {}

    // Host: takes the server player's state, as the game's packets would bring it.
    public void syncFrom(ServerPlayer sp) {
        m_20234_(sp.m_19879_());
        xo = m_20185_(); yo = m_20186_(); zo = m_20189_();
        m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
        if (sp.rotationChanged) { m_146922_(sp.m_146908_()); m_146926_(sp.m_146909_()); sp.rotationChanged = false; }
        source = sp;
        effects.clear();
        sp.activeEffects().values().forEach(e -> effects.put(e.m_19544_(), e.copy()));
        m_21153_(sp.m_21223_());
        for (var hand : net.minecraft.world.InteractionHand.values()) m_21008_(hand, sp.m_21120_(hand));
    }
    @Override protected void tickEffects() {}
}
