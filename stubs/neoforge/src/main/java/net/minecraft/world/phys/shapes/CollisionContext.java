// Stand-in for Minecraft 1.21.1's CollisionContext (not the game): who asks for a shape (unused by the stand-in's shapes).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    @Nullable default Entity getEntity() { return null; }

    static CollisionContext empty() { return new CollisionContext() {}; }

    static CollisionContext of(Entity entity) { return new CollisionContext() { @Override public Entity getEntity() { return entity; } }; }
}
