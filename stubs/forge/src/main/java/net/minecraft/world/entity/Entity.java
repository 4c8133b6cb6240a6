// Stand-in for Minecraft 1.20.1's Entity (not the game), with Forge's persistent data: position, rotation, motion, synched data, removal and NBT.
package net.minecraft.world.entity;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    protected boolean onGround;
    public boolean f_19794_; // noPhysics
    protected final RandomSource f_19796_ = RandomSource.create(); // random
    public int f_19797_; // tickCount
    protected final SynchedEntityData f_19804_; // entityData
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final EntityDimensions dimensions;
    private final float eyeHeight;

    public Entity(EntityType<?> type, Level level) {
        this.type = type; this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        // Size and eye height are fixed here from the standing pose when the entity is built;
        // Minecraft recomputes them when the pose changes or the dimensions are refreshed.
        this.dimensions = m_6972_(Pose.STANDING);
        this.eyeHeight = m_20236_(Pose.STANDING);
    }

    public EntityType<?> m_6095_() { return type; } // getType
    public int m_19879_() { return id; } // getId
    public void m_20234_(int id) { this.id = id; } // setId
    public UUID m_20148_() { return uuid; } // getUUID
    public void m_20084_(UUID uuid) { this.uuid = uuid; } // setUUID
    public Level m_9236_() { return level; } // level
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level.m_7654_(); } // getServer
    public SynchedEntityData m_20088_() { return f_19804_; } // getEntityData
    protected abstract void m_8097_(); // defineSynchedData
    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData
    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData
    public Packet<ClientGamePacketListener> m_5654_() { return null; } // getAddEntityPacket: the stand-in's client mirror copies entities directly
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; } // Forge

    // ---- position and size
    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ
    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); } // blockPosition
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; } // setPos
    public void m_146884_(Vec3 v) { m_6034_(v.f_82479_, v.f_82480_, v.f_82481_); } // setPos
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); xo = x; yo = y; zo = z; deltaMovement = Vec3.ZERO; onGround = false; } // teleportTo
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); } // getDimensions
    public float m_20236_(Pose pose) { return m_6972_(pose).f_20378_ * 0.85F; } // getEyeHeight
    public float m_20192_() { return eyeHeight; } // getEyeHeight
    public float m_20206_() { return dimensions.f_20378_; } // getBbHeight
    public float m_20205_() { return dimensions.f_20377_; } // getBbWidth
    public AABB m_20191_() { double w = dimensions.f_20377_ / 2.0; return new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w); } // getBoundingBox
    public double m_20188_() { return y + eyeHeight; } // getEyeY
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); } // getEyePosition
    public Vec3 m_20299_(float pt) { return new Vec3(xo + (x - xo) * pt, yo + (y - yo) * pt + eyeHeight, zo + (z - zo) * pt); } // getEyePosition
    public double m_20208_(double scale) { return x + m_20205_() * (2.0 * f_19796_.m_188500_() - 1.0) * scale; } // getRandomX
    public double m_20187_() { return y + m_20206_() * f_19796_.m_188500_(); } // getRandomY
    public double m_20262_(double scale) { return z + m_20205_() * (2.0 * f_19796_.m_188500_() - 1.0) * scale; } // getRandomZ
    public float m_20270_(Entity o) { return (float) Math.sqrt(m_20280_(o)); } // distanceTo
    public double m_20280_(Entity o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return dx * dx + dy * dy + dz * dz; } // distanceToSqr
    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement
    public void m_20256_(Vec3 v) { deltaMovement = v; } // setDeltaMovement
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); } // setDeltaMovement

    // ---- rotation
    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_146922_(float v) { yRot = v; } // setYRot
    public void m_146926_(float v) { xRot = v; } // setXRot
    public Vec2 m_20155_() { return new Vec2(xRot, yRot); } // getRotationVector
    public Vec3 m_20154_() { return m_20252_(1.0F); } // getLookAngle
    /**
     * The partial tick is ignored, so this always uses the current rotation; Minecraft
     * interpolates from the previous rotation when the partial tick is below 1.
     */
    public Vec3 m_20252_(float pt) { // getViewVector
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }
    public Direction m_6350_() { return Direction.fromYRot(yRot); } // getDirection
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) { // lookAt
        Vec3 from = anchor.apply(this);
        double dx = target.f_82479_ - from.f_82479_, dy = target.f_82480_ - from.f_82480_, dz = target.f_82481_ - from.f_82481_;
        // Neither angle is wrapped into -180..180 and head rotation is not set, unlike Minecraft;
        // a target at dx -0.01, dz -1 gives yRot -180.57 here, where Minecraft gives 179.43.
        xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        yRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        yRotO = yRot; xRotO = xRot;
    }

    // ---- life
    public void m_8119_() { m_6075_(); } // tick
    public void m_6075_() { xo = x; yo = y; zo = z; yRotO = yRot; xRotO = xRot; f_19797_++; } // baseTick
    public void m_142687_(RemovalReason reason) { if (removalReason == null) { removalReason = reason; if (level != null) level.removeEntity(this, reason); } } // remove
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard
    public boolean m_213877_() { return removalReason != null; } // isRemoved
    public boolean m_6084_() { return !m_213877_(); } // isAlive
    public boolean m_5833_() { return false; } // isSpectator
    public boolean m_6087_() { return false; } // isPickable
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; } // interact
    public boolean m_20310_(int level) { return false; } // hasPermissions

    // ---- names, messages, sounds
    public Component m_7755_() { return Component.m_237113_(EntityTypeNames.displayName(type)); } // getName
    public Component m_5446_() { return m_7755_().m_6881_(); } // getDisplayName
    public void m_213846_(Component message) {} // sendSystemMessage
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; } // getSoundSource
    /**
     * There is no silent check here; Minecraft plays no sound for a silent entity.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) { level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch); } // playSound

    // ---- save and load
    public CompoundTag m_20240_(CompoundTag t) { // saveWithoutId
        // Position and rotation go under separate X, Y, Z, YRot and XRot keys and motion is not
        // saved, unlike Minecraft, which writes Pos, Rotation and Motion lists.
        t.m_128347_("X", x); t.m_128347_("Y", y); t.m_128347_("Z", z);
        t.m_128350_("YRot", yRot); t.m_128350_("XRot", xRot);
        t.m_128362_("UUID", uuid);
        if (persistentData != null) t.m_128365_("ForgeData", persistentData.copy());
        m_7380_(t);
        return t;
    }
    public void m_20258_(CompoundTag t) { // load
        m_6021_(t.m_128459_("X"), t.m_128459_("Y"), t.m_128459_("Z"));
        yRot = t.m_128457_("YRot"); xRot = t.m_128457_("XRot");
        if (t.m_128403_("UUID")) uuid = t.m_128342_("UUID");
        if (t.m_128441_("ForgeData")) persistentData = t.m_128469_("ForgeData").copy();
        m_7378_(t);
    }
    public String typeId() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.m_7981_(type)); }
    @Override public String toString() { return typeId() + " #" + id; }

    // Host: readable names of entity types ("harvest_moon_spirit" -> "Harvest Moon Spirit").
    static final class EntityTypeNames {
        static String displayName(EntityType<?> type) {
            var key = BuiltInRegistries.ENTITY_TYPE.m_7981_(type);
            if (key == null) return "entity";
            StringBuilder sb = new StringBuilder();
            for (String w : key.m_135815_().split("_")) if (!w.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            return sb.toString();
        }
    }
}
