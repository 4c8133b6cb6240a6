// Stand-in for Minecraft 1.21.1's DamageSource (not the game): what hurt an entity, and who.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    @Nullable private final Entity causingEntity;

    public DamageSource(String type, @Nullable Entity causingEntity) { this.type = type; this.causingEntity = causingEntity; }

    public String getMsgId() { return type; }
    @Nullable public Entity getEntity() { return causingEntity; }
}
