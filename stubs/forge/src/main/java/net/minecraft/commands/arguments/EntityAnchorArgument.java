// Stand-in for Minecraft 1.20.1's EntityAnchorArgument (not the game): the feet or eyes of an entity.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET, EYES;
        public Vec3 apply(Entity e) { return this == EYES ? e.m_146892_() : e.m_20182_(); }
    }
}
