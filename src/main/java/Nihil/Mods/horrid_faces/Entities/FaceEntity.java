package Nihil.Mods.horrid_faces.Entities;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Events.JumpscareSpawner;
import Nihil.Mods.horrid_faces.Events.JumpscareTester;
import Nihil.Mods.horrid_faces.Horrid_faces;
import Nihil.Mods.horrid_faces.Registry.ModEntities;
import Nihil.Mods.horrid_faces.Registry.SoundRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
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
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

/**
 * A face that lives for a set number of ticks, jumpscares its target the first time it comes into
 * view, lights its own block and can be touched to be destroyed.
 */
@Mod.EventBusSubscriber(modid = "horrid_faces")
public class FaceEntity extends Entity {

    // Lifespan in ticks (default 15 seconds)
    private int lifespan = 300;

    // The player this entity is targeting
    private Player targetPlayer;

    // Has played a sound
    private boolean hasSounded = false;

    // Has immobilized the player post-jumpscare
    private boolean hasImmobilizedPlayer = false;

    // Random sound variant index
    private int soundVariant = 0;

    // Store the UUID of the target player to help with NBT persistence
    private UUID targetPlayerUUID;

    // Track if entity is visible to player (line of sight)
    private boolean isVisible = false;

    // Track whether we've placed a light block and where
    private BlockPos lightBlockPos = null;
    /**
     * Set together with lightBlockPos so the placed light can be removed exactly once, even after
     * a reload.
     */
    private boolean hasPlacedLight = false;
    // The replaceable block (water, grass, snow) the light stands in for, put back on removal.
    private BlockState replacedState = null;

    /**
     * Collision is tested against this distance to the target, not against the bounding box.
     */
    private static final float COLLISION_RADIUS = 1.0f; // radius in blocks

    // How many times each player has defeated a FaceEntity
    private static final Map<UUID, Integer> playerInteractionCounter = new HashMap<>();

    // Idle sound timing (random ambience)
    private static final int MIN_IDLE_SOUND_DELAY_TICKS = 40;
    private static final int MAX_IDLE_SOUND_DELAY_TICKS = 100;
    /**
     * Each face starts with its own random delay of 40 to 100 ticks before its first idle sound.
     */
    private int idleSoundDelay = randomIdleSoundDelay();

    private int debugTicks = 0;

    // For debugging flag
    private boolean debugEnabled = JumpscareTester.isDebugMode();

    /**
     * Registered but only ever set to 0.
     */
    private static final EntityDataAccessor<Integer> DATA_FACE_IDX =
            SynchedEntityData.m_135353_(FaceEntity.class, EntityDataSerializers.f_135028_);


    public FaceEntity(EntityType<? extends FaceEntity> entityType, Level level) {
        super(entityType, level);
        // No-clip lets the face sit inside walls without being pushed out.
        this.f_19794_ = true; // Make entity noclip through blocks
    }

    public FaceEntity(Level level, double x, double y, double z, Player targetPlayer) {
        this(ModEntities.JUMPSCARE.get(), level);
        this.m_6034_(x, y, z);
        this.targetPlayer = targetPlayer;
        if (targetPlayer != null) {
            this.targetPlayerUUID = targetPlayer.m_20148_();
        }
    }

    /**
     * Spawns centred on the block and turned to face the target; the target may be null, in which
     * case yaw is left at its default.
     */
    public static FaceEntity spawn(Level level, BlockPos position, Player target) {
        // Center entity horizontally
        double x = position.m_123341_() + 0.5;
        // Sky light of 14 or more is taken as outdoors; indoors with a solid block above and open
        // floor below, the face drops by one block.
        double y;
        // Handle whether to display at head level (outside) or foot level (indoors)
        if (level.m_45517_(LightLayer.SKY, position) >= 14) {
            // Player is outside - use head level
            y = position.m_123342_() + 0.5;
        }
        else if (!level.m_46859_(position.m_7494_()) && level.m_46859_(position.m_7495_())) {
            // Player is indoors and at head level is blocked but floor is open
            y = position.m_123342_() - 1;
        }
        else {
            // Default to head level
            y = position.m_123342_();
        }
        double z = position.m_123343_() + 0.5;
        FaceEntity entity = new FaceEntity(level, x, y, z, target);

        // Make the face look at the player
        if (target != null) {
            Vec3 playerPos = target.m_20182_();
            Vec3 entityPos = new Vec3(x, y, z);
            Vec3 direction = playerPos.m_82546_(entityPos).m_82541_();
            // atan2(z, x) gives the direction's heading from the x axis; subtracting 90 degrees
            // converts it to the game's yaw, where 0 faces +z.
            float yaw = (float) Math.toDegrees(Math.atan2(direction.f_82481_, direction.f_82479_)) - 90.0f;
            entity.m_146922_(yaw); // Set yaw
        }

        level.m_7967_(entity);
        return entity;
    }

    // Method to set lifespan
    public FaceEntity setLifespan(int ticks) {
        this.lifespan = ticks;
        return this;
    }

    // Place a light source block that will be cleaned up later
    private void placeLightBlock() {
        // Client side never places blocks; only the server's placement is real.
        if (hasPlacedLight || m_9236_().m_5776_()) return;

        BlockPos pos = m_20183_();

        // Only place light if current block is air or can be replaced
        if (m_9236_().m_8055_(pos).m_60795_() || m_9236_().m_8055_(pos).m_247087_()) {
            BlockState lightBlockState = Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, 5); // Light level 5

            replacedState = m_9236_().m_8055_(pos);
            m_9236_().m_46597_(pos, lightBlockState);
            lightBlockPos = pos;
            hasPlacedLight = true;

            if (debugEnabled) {
                System.out.println("FaceEntity: Placed light block at " + pos);
            }
        }
    }

    // Remove the light source block
    private void removeLightBlock() {
        if (!hasPlacedLight || lightBlockPos == null || m_9236_().m_5776_()) return;

        // Check if the block is still our light block before removing
        BlockState currentState = m_9236_().m_8055_(lightBlockPos);
        // Removes only if a light block is still there, so a block a player put there since is not
        // erased; the flags are cleared either way.
        if (currentState.m_60734_() == Blocks.f_152480_) {
            m_9236_().m_46597_(lightBlockPos, replacedState != null ? replacedState : Blocks.f_50016_.m_49966_()); // Air after a reload
            if (debugEnabled) {
                System.out.println("FaceEntity: Removed light block at " + lightBlockPos);
            }
        }

        hasPlacedLight = false;
        lightBlockPos = null;
        replacedState = null;
    }

    // Check if an entity is visible to the player (no blocks in the way)
    private boolean isInPlayerSight() {
        // Look up target player by UUID if needed
        if (targetPlayer == null && targetPlayerUUID != null) {
            // After a reload only the UUID is known, so the player is looked up again; it stays
            // null while that player is not in the level.
            targetPlayer = m_9236_().m_46003_(targetPlayerUUID);
        }
        if (targetPlayer == null || !targetPlayer.m_6084_()) return false;

        // Check if player is looking at entity
        Vec3 playerLookVec = targetPlayer.m_20252_(1.0f).m_82541_();
        Vec3 entityVec = new Vec3(
                m_20185_() - targetPlayer.m_20185_(),
                m_20188_() - targetPlayer.m_20188_(),
                m_20189_() - targetPlayer.m_20189_()
        ).m_82541_();

        double dotProduct = playerLookVec.m_82526_(entityVec);
        // A dot product above 0.72 means the look direction is within about 44 degrees of the line
        // to the face.
        boolean inSight = dotProduct > 0.72; // Player looking roughly towards the entity

        // Check if entity is within reasonable distance
        double distance = this.m_20270_(targetPlayer);
        boolean inRange = distance < 32.0;

        // If player is looking at the entity and it's in range, check line of sight
        if (inSight && inRange) {
            // Create two ray traces: one from player eyes to entity head, one to entity feet
            Vec3 playerEyePos = new Vec3(
                    targetPlayer.m_20185_(),
                    targetPlayer.m_20188_(),
                    targetPlayer.m_20189_()
            );

            // Check a few points on the entity to see if any are visible
            Vec3 entityTopPos = new Vec3(m_20185_(), m_20188_() + 0.5, m_20189_());

            Vec3 entityBottomPos = new Vec3(m_20185_(), m_20188_() - 0.5, m_20189_());

            // Check if there's a clear line of sight to any part of the entity
            ClipContext topClipContext = new ClipContext(
                    playerEyePos,
                    entityTopPos,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    targetPlayer
            );

            ClipContext bottomClipContext = new ClipContext(
                    playerEyePos,
                    entityBottomPos,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    targetPlayer
            );

            BlockHitResult topHitResult = m_9236_().m_45547_(topClipContext);
            BlockHitResult bottomHitResult = m_9236_().m_45547_(bottomClipContext);

            // If there's a clear line of sight to either point, entity is visible
            boolean topLineOfSight = topHitResult.m_6662_() != HitResult.Type.BLOCK;
            boolean bottomLineOfSight = bottomHitResult.m_6662_() != HitResult.Type.BLOCK;
            // Two rays, to points half a block above and below eye height, so a face partly hidden
            // behind one block still counts as seen.
            boolean lineOfSight = topLineOfSight || bottomLineOfSight;

            // If we have a clear line of sight and previously it wasn't visible, this is when we should jumpscare
            if (lineOfSight && !isVisible) {
                isVisible = true;
                return true;
            }

            return lineOfSight;
        }

        return false;
    }

    // Apply effects only when entity becomes visible to player
    private void applyJumpscareEffects() {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();

        // Give paralysis if not already applied
        if (targetPlayer != null && !hasImmobilizedPlayer) {
            // Once the jumpscare fires, the face lives only 40 more ticks (2 seconds) from this
            // point.
            lifespan = 40;
            int dur = JumpscareConfig.SERVER.effectTime.get();
            if (JumpscareConfig.SERVER.applyParalysis.get()) {
                // Amplifier 0, with the ambient flag and particles both off, so the paralysis
                // shows no swirl.
                targetPlayer.m_7292_(new MobEffectInstance(Horrid_faces.PARALYSIS.get(), dur, 0, false, false));
            }
            hasImmobilizedPlayer = true;

            // Play sounds
            if (!hasSounded && !m_9236_().f_46443_) {
                ServerLevel serverLevel = (ServerLevel) m_9236_();
                serverLevel.m_6263_(null, x, y, z, SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.5f, 1.0f);

                // Random chance to also play a voice line
                float soundChoice = m_9236_().f_46441_.m_188501_();
                // Each of the three voice lines has a 25 percent chance; in the remaining 25
                // percent only the jumpscare sound plays.
                if (soundChoice < 0.25f) {
                    serverLevel.m_6263_(null, x, y, z,
                            SoundRegistry.LOOK_AT_ME.get(), SoundSource.HOSTILE, 1f, 0.7f);

                } else if (soundChoice < 0.5f) {
                    serverLevel.m_6263_(null, x, y, z,
                            SoundRegistry.I_CAN_SEE_YOU.get(), SoundSource.HOSTILE, 1f, 0.7f);

                } else if (soundChoice < 0.75f) {
                    serverLevel.m_6263_(null, x, y, z,
                            SoundRegistry.GIGGLE.get(), SoundSource.HOSTILE, 1f, 1f);
                }
                hasSounded = true;
            }

            // Mark as spotted by the JumpscareSpawner

            if (targetPlayer instanceof ServerPlayer) {
                // Reports the sighting to the spawner only for server players.
                JumpscareSpawner.markJumpscareSpotted((ServerPlayer) targetPlayer);
            }
        }
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_FACE_IDX, 0);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // Every key is optional, so older or partial saves keep the field defaults.
        if (compound.m_128441_("Lifespan")) {
            this.lifespan = compound.m_128451_("Lifespan");
        }
        if (compound.m_128441_("HasSounded")) {
            this.hasSounded = compound.m_128471_("HasSounded");
        }
        if (compound.m_128441_("HasImmobilizedPlayer")) {
            this.hasImmobilizedPlayer = compound.m_128471_("HasImmobilizedPlayer");
        }
        if (compound.m_128441_("SoundVariant")) {
            this.soundVariant = compound.m_128451_("SoundVariant");
        }
        if (compound.m_128441_("IsVisible")) {
            this.isVisible = compound.m_128471_("IsVisible");
        }
        if (compound.m_128403_("TargetPlayer")) {
            this.targetPlayerUUID = compound.m_128342_("TargetPlayer");
        }
        if (compound.m_128441_("HasPlacedLight")) {
            this.hasPlacedLight = compound.m_128471_("HasPlacedLight");
        }
        if (compound.m_128441_("IdleSoundDelay")) {
            this.idleSoundDelay = compound.m_128451_("IdleSoundDelay");
        }
        // The light position is restored only when all three coordinates are present.
        if (compound.m_128441_("LightBlockX") && compound.m_128441_("LightBlockY") && compound.m_128441_("LightBlockZ")) {
            int x = compound.m_128451_("LightBlockX");
            int y = compound.m_128451_("LightBlockY");
            int z = compound.m_128451_("LightBlockZ");
            this.lightBlockPos = new BlockPos(x, y, z);
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128405_("Lifespan", this.lifespan);
        compound.m_128379_("HasSounded", this.hasSounded);
        compound.m_128379_("HasImmobilizedPlayer", this.hasImmobilizedPlayer);
        compound.m_128405_("SoundVariant", this.soundVariant);
        compound.m_128379_("IsVisible", this.isVisible);
        if (targetPlayerUUID != null) {
            compound.m_128362_("TargetPlayer", targetPlayerUUID);
        }
        compound.m_128379_("HasPlacedLight", this.hasPlacedLight);
        compound.m_128405_("IdleSoundDelay", this.idleSoundDelay);
        if (lightBlockPos != null) {
            compound.m_128405_("LightBlockX", lightBlockPos.m_123341_());
            compound.m_128405_("LightBlockY", lightBlockPos.m_123342_());
            compound.m_128405_("LightBlockZ", lightBlockPos.m_123343_());
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so the client can build this modded entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A 2 by 2 block box, larger than the 1 block collision radius used for touching.
        return EntityDimensions.m_20398_(2.0f, 2.0f);
    }

    @Override
    public float m_20236_(Pose pose) {
        return 1f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Idle sounds are chosen on the server only, so every client hears the same sound.
        if (!m_9236_().f_46443_) {
            handleIdleSoundTick();
        }

        // Place light block if not already done
        if (!hasPlacedLight) {
            placeLightBlock();
        }

        // Decrement lifespan
        if (lifespan > 0) {
            // A lifespan of 0 or less is never counted down, so such a face never expires on its
            // own.
            lifespan--;
            if (lifespan <= 0) {
                // The light is removed before discarding; the removal override would also do it,
                // but removeLightBlock returns at once the second time.
                removeLightBlock();
                this.m_146870_();
                return;
            }
        }

        // Check if entity is visible to player and apply jumpscare effects when first seen
        if (!hasSounded && isInPlayerSight()) {
            applyJumpscareEffects();
        }

        // Only handle collision on the server
        if (m_9236_().f_46443_) return;

        // Only interact with targetPlayer
        if (targetPlayer != null) {
            // Check distance to target player only
            float distance = this.m_20270_(targetPlayer);
            // Creative and spectator players pass through without destroying the face.
            if (distance < COLLISION_RADIUS && !targetPlayer.m_7500_() && !targetPlayer.m_5833_()) {
                handleCollision(targetPlayer);
            }
        }

        // Debug logging
        if (debugEnabled) {
            debugTicks++;
            if (debugTicks >= 20) { // Log once per second
                debugTicks = 0;
                System.out.println("FaceEntity tick - Lifespan: " + lifespan + ", HasSounded: " + hasSounded +
                        ", HasImmobilized: " + hasImmobilizedPlayer + ", IsVisible: " + isVisible +
                        ", HasPlacedLight: " + hasPlacedLight);
            }
        }

    }

    private void handleIdleSoundTick() {
        if (!JumpscareConfig.SERVER.playSounds.get()) return;
        if (idleSoundDelay > 0) {
            idleSoundDelay--;
            return;
        }
        playRandomIdleSound();
        idleSoundDelay = randomIdleSoundDelay();
    }

    private void playRandomIdleSound() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;

        // A float in [0, 1) times 0.3 gives a pitch from 0.8 up to just under 1.1.
        float pitch = 0.8f + f_19796_.m_188501_() * 0.3f; // range 0.8 - 1.1

        switch (f_19796_.m_188503_(3)) {
            case 0 -> serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundRegistry.I_CAN_SEE_YOU.get(), SoundSource.HOSTILE, 0.85f, pitch);
            case 1 -> serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundRegistry.GIGGLE.get(), SoundSource.HOSTILE, 0.85f, pitch);
            default -> serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundRegistry.LOOK_AT_ME.get(), SoundSource.HOSTILE, 0.85f, pitch);
        }
    }

    private static int randomIdleSoundDelay() {
        // nextInt(61) gives 0 to 60, so the delay falls between 40 and 100 ticks inclusive.
        return MIN_IDLE_SOUND_DELAY_TICKS + new Random().nextInt(MAX_IDLE_SOUND_DELAY_TICKS - MIN_IDLE_SOUND_DELAY_TICKS + 1);
    }

    // Ensure light block is removed if the entity is removed for any reason
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Runs for every removal reason, including unloading, so a face saved mid-life leaves no
        // stray light behind.
        if (!m_9236_().f_46443_) {
            removeLightBlock();
        }
        super.m_142687_(reason);
    }

    private void handleCollision(Player player) {
        // Guards against a second call in the same tick after the face is already removed.
        if (this.m_213877_()) return;

        // Despawn the entity
        this.m_142687_(Entity.RemovalReason.DISCARDED);

        // Spawn XP orb with 1-5 xp points
        int xp = 1 + f_19796_.m_188503_(5);
        ExperienceOrb orb = new ExperienceOrb(m_9236_(), m_20185_(), m_20186_(), m_20189_(), xp);
        m_9236_().m_7967_(orb);

        // Spawn death particles
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123744_,
                    m_20185_(), m_20186_() + 0.5, m_20189_(),
                    20, 0.2, 0.5, 0.2, 0.05);

            // Play death sound
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundRegistry.DEATH.get(), SoundSource.HOSTILE, 1.0f, 0.7f);

            // Progress tracking for player
            if (player instanceof ServerPlayer sp) {
                processInteraction(sp);
            }

        }
    }

    private void processInteraction(ServerPlayer player) {
        UUID pid = player.m_20148_();
        // Counts are kept only in memory and shared by all faces; they reset when the server
        // restarts.
        int count = playerInteractionCounter.getOrDefault(pid, 0) + 1;
        playerInteractionCounter.put(pid, count);

        // Check if the player meets the advancement criteria
        if (count >= 10) {
            ResourceLocation advancementId = new ResourceLocation("horrid_faces", "confrontation_mastery");
            Advancement advancement = player.m_20194_().m_129889_().m_136041_(advancementId);
            if (advancement != null) {
                AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
                // An advancement already done is left alone, and the count is reset either way.
                if (!progress.m_8193_()) {
                    for (String criterion : progress.m_8219_()) {
                        player.m_8960_().m_135988_(advancement, criterion);
                    }
                }
            }

            // Reset interaction count
            playerInteractionCounter.put(pid, 0);
        }
    }

}
