// Stand-in for Minecraft 1.21.1's AdvancementHolder (not the game): an advancement id with its criteria names.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds criteria names; the game's holds the Advancement.
 */
public record AdvancementHolder(ResourceLocation id, List<String> criteria) {}
