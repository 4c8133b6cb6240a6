/*
 * Runs a jumpscare face that is spawned near one target player and lives for a set number of
 * ticks. On each tick it first tries to put a dim light block where it stands, then counts down
 * its lifespan, then checks whether the target can see it. The first time it is seen it plays
 * sounds, paralyses the player, reports the sighting and cuts its remaining life to 40 ticks. If
 * the player walks within one block, it vanishes with XP, flames and a sound, and bumps a
 * per-player counter that awards an advancement every tenth time. The light is taken away on any
 * removal that goes through remove.
 */
package Nihil.Mods.face_of_horror.Entities;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Events.JumpscareSpawner;
import Nihil.Mods.face_of_horror.Events.JumpscareTester;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FaceEntity extends Entity {
    /**
     * Counts down by one per tick; the face is discarded when it reaches 0, but a value set to 0
     * or below skips the countdown entirely.
     */
    private int lifespan = 300; // 15 seconds
    /**
     * Not saved; after a reload it is looked up again from targetPlayerUUID in isInPlayerSight.
     */
    private Player targetPlayer;
    private boolean hasSounded = false;
    private boolean hasImmobilizedPlayer = false;
    private int soundVariant = 0;
    private UUID targetPlayerUUID;
    /**
     * Becomes true the first time the face is seen and is never set back to false.
     */
    private boolean isVisible = false;
    private BlockPos lightBlockPos = null;
    /**
     * Stays false while the spot is not replaceable, so tick keeps retrying placement every tick.
     */
    private boolean hasPlacedLight = false;
    // The replaceable block (water, grass, snow) the light stands in for, put back on removal.
    private BlockState replacedState = null;

    /**
     * Compared with distanceTo, which measures between the two entities' positions, so the player
     * must come within one block of the face's position.
     */
    private static final float COLLISION_RADIUS = 1.0f;

    /**
     * Static, so all faces share it, keyed by player; it is not written to save data and lasts
     * only while the game process runs.
     */
    private static final Map<UUID, Integer> playerInteractionCounter = new HashMap<>();

    // Debug output state
    private int debugTicks = 0;
    /**
     * Read once when the entity is constructed, so changing debug mode later does not affect
     * existing faces.
     */
    private final boolean debugEnabled = JumpscareTester.isDebugMode();

    /**
     * Synced integer registered with a default of 0 in defineSynchedData.
     */
    private static final EntityDataAccessor<Integer> DATA_FACE_IDX =
            SynchedEntityData.defineId(FaceEntity.class, EntityDataSerializers.INT);

    public FaceEntity(EntityType<FaceEntity> type, Level level) {
        super(type, level);
        // With noPhysics set, the face does not collide with blocks.
        this.noPhysics = true;
    }

    /**
     * Used by spawn; stores both the live player and its UUID so the target can be recovered after
     * a reload.
     */
    public FaceEntity(Level level, double x, double y, double z, Player targetPlayer) {
        this(ModEntities.JUMPSCARE.get(), level);
        this.setPos(x, y, z);
        this.targetPlayer = targetPlayer;
        if (targetPlayer != null) {
            this.targetPlayerUUID = targetPlayer.getUUID();
        }
    }

    /**
     * Centres the face on the block in x and z and picks y from the surroundings, turns it toward
     * the target, and adds it to the level before returning it so callers can chain setLifespan.
     */
    public static FaceEntity spawn(Level level, BlockPos pos, Player targetPlayer) {
        double x = pos.getX() + 0.5D;
        double y;

        // Open sky (sky light 14 or more) lifts the face half a block; under a solid block with
        // air below it drops one block; otherwise it sits at the block's y.
        if (level.getBrightness(LightLayer.SKY, pos) >= 14) {
            y = pos.getY() + 0.5D;
        } else if (!level.isEmptyBlock(pos.above()) && level.isEmptyBlock(pos.below())) {
            y = pos.getY() - 1;
        } else {
            y = pos.getY();
        }

        double z = pos.getZ() + 0.5D;

        FaceEntity face = new FaceEntity(level, x, y, z, targetPlayer);

        if (targetPlayer != null) {
            Vec3 playerPos = targetPlayer.position();
            Vec3 facePos = new Vec3(x, y, z);
            Vec3 direction = playerPos.subtract(facePos).normalize();
            // Minecraft yaw 0 faces +z, hence the 90-degree shift: a player straight south gives
            // direction (0, 0, 1), atan2(1, 0) is 90 degrees, and 90 - 90 = 0.
            float yaw = (float) Math.toDegrees(Math.atan2(direction.z, direction.x)) - 90.0f;
            face.setYRot(yaw);
        }

        level.addFreshEntity(face);
        return face;
    }

    public FaceEntity setLifespan(int ticks) {
        this.lifespan = ticks;
        return this;
    }

    /**
     * Server-only and done at most once per placement: it swaps the block at the face's position
     * for a level 5 light block and remembers what was there.
     */
    private void placeLightBlock() {
        if (hasPlacedLight || level().isClientSide()) return;

        BlockPos entityPos = BlockPos.containing(this.getX(), this.getY(), this.getZ());
        BlockState currentState = level().getBlockState(entityPos);

        // Air or replaceable blocks such as grass or water qualify; a solid block leaves the state
        // unchanged.
        if (currentState.isAir() || currentState.canBeReplaced()) {
            BlockState lightState = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 5);
            replacedState = currentState;
            level().setBlockAndUpdate(entityPos, lightState);
            lightBlockPos = entityPos;
            hasPlacedLight = true;

            if (debugEnabled) {
                System.out.println("FaceEntity: Placed light block at " + entityPos);
            }
        }
    }

    /**
     * Puts back the remembered block only if the spot still holds a light block, so anything
     * placed there since is left alone.
     */
    private void removeLightBlock() {
        if (!hasPlacedLight || lightBlockPos == null || level().isClientSide()) return;

        BlockState currentState = level().getBlockState(lightBlockPos);
        if (currentState.getBlock() == Blocks.LIGHT) {
            // What the light replaced goes back; after a reload that is not known, so air.
            level().setBlockAndUpdate(lightBlockPos, replacedState != null ? replacedState : Blocks.AIR.defaultBlockState());

            if (debugEnabled) {
                System.out.println("FaceEntity: Removed light block at " + lightBlockPos);
            }
        }

        // Cleared even when the light was already gone, so later calls return at once.
        hasPlacedLight = false;
        lightBlockPos = null;
        replacedState = null;
    }

    /**
     * Returns whether the target currently has the face in view: within about 44 degrees of their
     * look direction (dot product above 0.72), closer than 32 blocks, and with an open line from
     * their eyes to a point half a block above or below the face's eye height.
     */
    private boolean isInPlayerSight() {
        if (targetPlayer == null && targetPlayerUUID != null) {
            // After a reload only the UUID is known; the player is null here if offline or in
            // another level.
            targetPlayer = level().getPlayerByUUID(targetPlayerUUID);
        }

        if (targetPlayer == null || !targetPlayer.isAlive()) {
            return false;
        }

        Vec3 lookVec = targetPlayer.getViewVector(1.0f).normalize();
        Vec3 playerToEntityVec = new Vec3(
                this.getX() - targetPlayer.getX(),
                this.getEyeY() - targetPlayer.getEyeY(),
                this.getZ() - targetPlayer.getZ()
        ).normalize();

        // Both vectors are unit length, so the dot product is the cosine of the angle between
        // them.
        double angle = lookVec.dot(playerToEntityVec);

        boolean inFOV = angle > 0.72;
        boolean inDistance = this.distanceTo(targetPlayer) < 32;

        if (inFOV && inDistance) {
            Vec3 eyePos = new Vec3(targetPlayer.getX(), targetPlayer.getEyeY(), targetPlayer.getZ());
            Vec3 topPos = new Vec3(this.getX(), this.getEyeY() + 0.5, this.getZ());
            Vec3 bottomPos = new Vec3(this.getX(), this.getEyeY() - 0.5, this.getZ());

            BlockHitResult topResult = level().clip(new ClipContext(
                    eyePos, topPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, targetPlayer));
            BlockHitResult bottomResult = level().clip(new ClipContext(
                    eyePos, bottomPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, targetPlayer));

            // One clear ray is enough; the face is hidden only when both rays hit a block.
            boolean hasPartialVisibility =
                    topResult.getType() != HitResult.Type.BLOCK || bottomResult.getType() != HitResult.Type.BLOCK;

            // Both branches return the same value; this one just records the first sighting in
            // isVisible.
            if (hasPartialVisibility && !isVisible) {
                isVisible = true;
                return true;
            }

            return hasPartialVisibility;
        }

        return false;
    }

    /**
     * Runs once per face because hasImmobilizedPlayer is set on the first call; it shortens the
     * remaining life to 40 ticks, applies paralysis for the configured duration if enabled, and on
     * the server plays the sounds.
     */
    private void applyJumpscareEffects() {
        if (targetPlayer == null || hasImmobilizedPlayer) return;

        this.lifespan = 40;
        int duration = JumpscareConfig.SERVER.effectTime.get();

        if (JumpscareConfig.SERVER.applyParalysis.get()) {
            // Amplifier 0, with the ambient and visible flags both false so the effect shows no
            // particles.
            targetPlayer.addEffect(new MobEffectInstance(ModEffects.PARALYSIS, duration, 0, false, false));
        }

        hasImmobilizedPlayer = true;

        if (!hasSounded && !level().isClientSide) {
            ServerLevel serverLevel = (ServerLevel) level();
            double soundX = this.getX();
            double soundY = this.getY();
            double soundZ = this.getZ();

            serverLevel.playSeededSound(null, soundX, soundY, soundZ, SoundRegistry.JUMPSCARE.get(),
                    SoundSource.HOSTILE, 1.5F, 1.0F, serverLevel.getRandom().nextLong());

            // Each extra voice line gets a quarter of the range: 0.1 plays LOOK_AT_ME, 0.3
            // I_CAN_SEE_YOU, 0.6 GIGGLE, and 0.75 or more plays nothing beyond the jumpscare
            // sound.
            float soundChoice = this.level().random.nextFloat();

            if (soundChoice < 0.25f) {
                serverLevel.playSeededSound(null, soundX, soundY, soundZ, SoundRegistry.LOOK_AT_ME.get(),
                        SoundSource.HOSTILE, 1.0F, 0.7F, serverLevel.getRandom().nextLong());
            } else if (soundChoice < 0.5f) {
                serverLevel.playSeededSound(null, soundX, soundY, soundZ, SoundRegistry.I_CAN_SEE_YOU.get(),
                        SoundSource.HOSTILE, 1.0F, 0.7F, serverLevel.getRandom().nextLong());
            } else if (soundChoice < 0.75f) {
                serverLevel.playSeededSound(null, soundX, soundY, soundZ, SoundRegistry.GIGGLE.get(),
                        SoundSource.HOSTILE, 1.0F, 1.0F, serverLevel.getRandom().nextLong());
            }

            // Once set, tick stops calling isInPlayerSight and this method.
            hasSounded = true;
        }

        // Mark the jumpscare as spotted
        if (targetPlayer instanceof ServerPlayer serverPlayer) {
            JumpscareSpawner.markJumpscareSpotted(serverPlayer);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_FACE_IDX, 0);
    }

    /**
     * Every key is optional and a missing one keeps the field default; the replaced block state is
     * not stored, so after a reload removal falls back to air.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Lifespan")) this.lifespan = tag.getInt("Lifespan");
        if (tag.contains("HasSounded")) this.hasSounded = tag.getBoolean("HasSounded");
        if (tag.contains("HasImmobilizedPlayer")) this.hasImmobilizedPlayer = tag.getBoolean("HasImmobilizedPlayer");
        if (tag.contains("SoundVariant")) this.soundVariant = tag.getInt("SoundVariant");
        if (tag.contains("IsVisible")) this.isVisible = tag.getBoolean("IsVisible");
        if (tag.hasUUID("TargetPlayer")) this.targetPlayerUUID = tag.getUUID("TargetPlayer");
        if (tag.contains("HasPlacedLight")) this.hasPlacedLight = tag.getBoolean("HasPlacedLight");
        if (tag.contains("LightBlockX") && tag.contains("LightBlockY") && tag.contains("LightBlockZ")) {
            this.lightBlockPos = new BlockPos(
                    tag.getInt("LightBlockX"),
                    tag.getInt("LightBlockY"),
                    tag.getInt("LightBlockZ")
            );
        }
    }

    /**
     * Keeps the target only as a UUID and the light position as three separate ints, matching the
     * keys read back above.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifespan", this.lifespan);
        tag.putBoolean("HasSounded", this.hasSounded);
        tag.putBoolean("HasImmobilizedPlayer", this.hasImmobilizedPlayer);
        tag.putInt("SoundVariant", this.soundVariant);
        tag.putBoolean("IsVisible", this.isVisible);
        if (targetPlayerUUID != null) tag.putUUID("TargetPlayer", targetPlayerUUID);
        tag.putBoolean("HasPlacedLight", this.hasPlacedLight);
        if (lightBlockPos != null) {
            tag.putInt("LightBlockX", lightBlockPos.getX());
            tag.putInt("LightBlockY", lightBlockPos.getY());
            tag.putInt("LightBlockZ", lightBlockPos.getZ());
        }
    }

    /**
     * The same 2 by 2 box is used for every pose.
     */
    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return EntityDimensions.fixed(2.0F, 2.0F);
    }

    /**
     * Order matters: the light is placed first, the countdown runs next and returns early on
     * expiry, then the sight check, and the collision and debug steps only on the server.
     */
    @Override
    public void tick() {
        super.tick();

        // Ensure light block is placed
        if (!hasPlacedLight) {
            placeLightBlock();
        }

        if (this.lifespan > 0) {
            this.lifespan--;
            // With lifespan 1 it drops to 0 here; the light is removed and discard follows, whose
            // remove call then finds no light left and does nothing more.
            if (this.lifespan <= 0) {
                removeLightBlock();
                this.discard();
                return;
            }
        }

        if (!hasSounded && isInPlayerSight()) {
            applyJumpscareEffects();
        }

        if (this.level().isClientSide) return;

        // Creative and spectator players never trigger the collision.
        if (targetPlayer != null && this.distanceTo(targetPlayer) < COLLISION_RADIUS &&
                !targetPlayer.isCreative() && !targetPlayer.isSpectator()) {
            handleCollision(targetPlayer);
        }

        if (debugEnabled) {
            debugTicks++;
            // Prints at most once every 20 ticks.
            if (debugTicks >= 20) {
                debugTicks = 0;
                System.out.println("FaceEntity tick - Lifespan: " + lifespan +
                        ", HasSounded: " + hasSounded + ", HasImmobilized: " + hasImmobilizedPlayer +
                        ", IsVisible: " + isVisible + ", HasPlacedLight: " + hasPlacedLight);
            }
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        if (!level().isClientSide) {
            removeLightBlock();
        }
        super.remove(reason);
    }

    /**
     * The isRemoved guard keeps a second call from giving out a second reward; the face is removed
     * first and its position is still read afterwards for the effects.
     */
    private void handleCollision(Player player) {
        if (this.isRemoved()) return;

        this.remove(RemovalReason.DISCARDED);
        // nextInt(5) yields 0 to 4, so the orb holds 1 to 5 experience.
        int xpDrop = 1 + random.nextInt(5);
        level().addFreshEntity(new ExperienceOrb(level(), this.getX(), this.getY(), this.getZ(), xpDrop));

        if (level() instanceof ServerLevel serverLevel) {
            // Twenty flame particles are spread 0.2, 0.5 and 0.2 around a point half a block above
            // the face, with speed 0.05.
            serverLevel.sendParticles(
                    ParticleTypes.FLAME,
                    this.getX(), this.getY() + 0.5D, this.getZ(),
                    20, 0.2D, 0.5D, 0.2D, 0.05D
            );

            level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundRegistry.DEATH.get(), SoundSource.HOSTILE,
                    1.0F, 0.7F);

            if (player instanceof ServerPlayer serverPlayer) {
                processInteraction(serverPlayer);
            }
        }
    }

    /**
     * Counts collisions per player and, on every tenth, awards every remaining criterion of the
     * face_of_horror:confrontation_mastery advancement.
     */
    private void processInteraction(ServerPlayer player) {
        UUID playerUUID = player.getUUID();
        int currentCount = playerInteractionCounter.getOrDefault(playerUUID, 0);
        currentCount++;
        playerInteractionCounter.put(playerUUID, currentCount);

        if (currentCount >= 10) {
            ResourceLocation advancementId = ResourceLocation.fromNamespaceAndPath("face_of_horror", "confrontation_mastery");
            AdvancementHolder advancement = player.getServer().getAdvancements().get(advancementId);

            if (advancement != null) {
                AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
                if (!progress.isDone()) {
                    for (String criterion : progress.getRemainingCriteria()) {
                        player.getAdvancements().award(advancement, criterion);
                    }
                }
            }

            // The count goes back to 0 even when the advancement is missing or already done, so
            // the next award needs ten more collisions.
            playerInteractionCounter.put(playerUUID, 0);
        }
    }
}
