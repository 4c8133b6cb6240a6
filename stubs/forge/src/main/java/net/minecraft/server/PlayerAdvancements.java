// Stand-in for Minecraft 1.20.1's PlayerAdvancements (not the game): one player's advancement progress.
package net.minecraft.server;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.standin.Out;

import java.util.HashMap;
import java.util.Map;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public AdvancementProgress m_135996_(Advancement a) { return progress.computeIfAbsent(a, AdvancementProgress::new); } // getOrStartProgress
    public boolean m_135988_(Advancement a, String criterion) { // award
        AdvancementProgress p = m_135996_(a);
        boolean wasDone = p.m_8193_();
        if (!p.grant(criterion)) return false;
        // Completion only prints a line; the game also grants rewards and may announce it.
        if (!wasDone && p.m_8193_()) Out.line("advancement awarded " + a.m_138327_() + " to " + player.name());
        return true;
    }
}
