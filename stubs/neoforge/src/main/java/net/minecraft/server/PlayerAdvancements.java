// Stand-in for Minecraft 1.21.1's PlayerAdvancements (not the game): one player's advancement progress.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.standin.Out;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<ResourceLocation, AdvancementProgress> progress = new HashMap<>();
    private CompoundTag pending = new CompoundTag();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder adv) {
        return progress.computeIfAbsent(adv.id(), id -> {
            AdvancementProgress p = new AdvancementProgress(adv.criteria());
            CompoundTag saved = pending.getCompound(id.toString());
            for (String c : saved.getAllKeys()) p.grantProgress(c);
            return p;
        });
    }

    public boolean award(AdvancementHolder adv, String criterion) {
        AdvancementProgress p = getOrStartProgress(adv);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        // Completion only prints a line here; Minecraft also gives the rewards and can announce it
        // in chat.
        if (!wasDone && p.isDone()) Out.line("advancement awarded " + adv.id() + " to " + player.getScoreboardName());
        return true;
    }

    /**
     * Saved as NBT with the player here; Minecraft writes advancements to a JSON file per player.
     */
    public CompoundTag save() {
        CompoundTag tag = pending.copy();
        progress.forEach((id, p) -> {
            CompoundTag c = new CompoundTag();
            for (String s : p.getCompletedCriteria()) c.putBoolean(s, true);
            tag.put(id.toString(), c);
        });
        return tag;
    }

    public void load(CompoundTag tag) { pending = tag.copy(); progress.clear(); }
}
