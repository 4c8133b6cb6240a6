// Stand-in for Minecraft 1.21.1's Entity (not the game): position, rotation, synched data, removal and NBT of
// anything that lives in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public boolean noPhysics, hurtMarked;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    @Nullable private RemovalReason removalReason;
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public SynchedEntityData getEntityData() { return entityData; }
    @Nullable public MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public RandomSource getRandom() { return random; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public float getEyeHeight() { return getDimensions(getPose()).eyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * Ignores partialTick here, while Minecraft interpolates between the previous and current
     * position; getViewVector likewise ignores it.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public Pose getPose() { return Pose.STANDING; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public float getBbWidth() { return getDimensions(getPose()).width(); }
    public float getBbHeight() { return getDimensions(getPose()).height(); }
    public AABB getBoundingBox() { float w = getBbWidth() / 2; return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public double getRandomX(double scale) { return getX() + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * scale; }
    public double getRandomY() { return getY() + getBbHeight() * random.nextDouble(); }
    public double getRandomZ(double scale) { return getZ() + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * scale; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }
    public void moveTo(double x, double y, double z, float yaw, float pitch) { setPos(x, y, z); setYRot(yaw); setXRot(pitch); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    /**
     * Clamps pitch to the range -90 to 90 here; Minecraft's Entity.setXRot stores any finite value
     * unchanged.
     */
    public void setXRot(float xRot) { this.xRot = Math.max(-90F, Math.min(90F, xRot)); }
    public Vec3 getViewVector(float partialTick) { return Vec3.directionFromRotation(xRot, yRot); }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.apply(this);
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }

    public float distanceTo(Entity o) { return (float) position.distanceTo(o.position); }
    public double distanceToSqr(Entity o) { return position.distanceToSqr(o.position); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }

    /**
     * Moves the entity by its motion with no collision or gravity and damps motion by 0.98 per
     * tick; Minecraft's base Entity.tick moves nothing itself.
     */
    public void tick() {
        tickCount++;
        if (!noPhysics && !(this instanceof Player) && deltaMovement.lengthSqr() > 1.0E-7) {
            setPos(position.add(deltaMovement));
            deltaMovement = deltaMovement.scale(0.98);
        }
    }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable public RemovalReason getRemovalReason() { return removalReason; }
    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.entityRemoved(this);
    }

    public boolean isPickable() { return false; }
    public boolean isSpectator() { return false; }
    public boolean fireImmune() { return type.fireImmune(); }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean hurt(DamageSource source, float amount) { return false; }

    /**
     * A literal, title-cased name from the registry path, unlike Minecraft's translatable type
     * name; custom names are not consulted.
     */
    public Component getName() { return Component.literal(typeName()); }
    public Component getDisplayName() { return getName(); }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void sendSystemMessage(Component message) {}
    public void playSound(SoundEvent sound, float volume, float pitch) { level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch); }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(getServer(), this, 0); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected String typeName() {
        String path = String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type));
        path = path.substring(path.indexOf(':') + 1);
        StringBuilder b = new StringBuilder();
        for (String w : path.split("_")) if (!w.isEmpty()) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return b.toString();
    }

    /**
     * Writes only position, motion, rotation, UUID, NeoForge data and subclass data, unlike
     * Minecraft, which also stores fire, air, fall distance and more.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag(), motion = new ListTag(), rot = new ListTag();
        for (double d : new double[]{getX(), getY(), getZ()}) pos.add(new Tag.Value(Tag.TAG_DOUBLE, d));
        for (double d : new double[]{deltaMovement.x, deltaMovement.y, deltaMovement.z}) motion.add(new Tag.Value(Tag.TAG_DOUBLE, d));
        rot.add(new Tag.Value(Tag.TAG_FLOAT, yRot));
        rot.add(new Tag.Value(Tag.TAG_FLOAT, xRot));
        tag.put("Pos", pos);
        tag.put("Motion", motion);
        tag.put("Rotation", rot);
        tag.putUUID("UUID", uuid);
        if (persistentData != null && !persistentData.isEmpty()) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public boolean save(CompoundTag tag) {
        // Any removal stops saving here, whereas Minecraft still saves entities removed for a
        // reason that allows it, such as unloading to a chunk.
        if (isRemoved() || this instanceof Player) return false;
        tag.putString("id", type.toString());
        saveWithoutId(tag);
        return true;
    }

    /**
     * As with saving, fire, air, fall distance and the like are not restored here.
     */
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE), motion = tag.getList("Motion", Tag.TAG_DOUBLE), rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        setYRot(rot.getFloat(0));
        setXRot(rot.getFloat(1));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("NeoForgeData", Tag.TAG_COMPOUND)) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    @Override public String toString() { return typeName() + "#" + id; }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean shouldDestroy() { return destroy; }
    }
}
