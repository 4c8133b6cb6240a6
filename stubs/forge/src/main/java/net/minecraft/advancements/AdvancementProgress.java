// Stand-in for Minecraft 1.20.1's AdvancementProgress (not the game): which criteria of an advancement are done (all must be).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) { this.advancement = advancement; }

    /**
     * No criteria gives true here; the game gives false.
     */
    public boolean m_8193_() { return done.containsAll(advancement.criteria()); } // isDone
    public Iterable<String> m_8219_() { List<String> r = new ArrayList<>(advancement.criteria()); r.removeAll(done); return r; } // getRemainingCriteria
    public boolean grant(String criterion) { return advancement.criteria().contains(criterion) && done.add(criterion); }
}
