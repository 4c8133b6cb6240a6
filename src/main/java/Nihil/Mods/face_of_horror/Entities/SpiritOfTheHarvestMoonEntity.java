/*
 * Drives a physics-free, clickable spirit through a server-side sequence: it flies down to a
 * point, plays an intro, demands a random crop from its target player, then vanishes after the
 * offering is accepted, after day time reaches 18000 with the offering still pending, or at
 * daybreak; initializeAsHunter instead makes it chase and attack the player. Each server tick
 * resolves the target, counts down one action timer whose Runnable callback makes the next phase
 * change, runs the midnight and daybreak checks, then dispatches to the handler for the current
 * phase and advances the mouth animation. Phase, alpha, offering id, task flag and mouth state
 * live in synced entity data. playDialogue, startActionTimer and TimerType work together so a
 * pending callback can be rebuilt from NBT after a load. A target must be set with setTarget
 * before startDescending.
 */
package Nihil.Mods.face_of_horror.Entities;

import Nihil.Mods.face_of_horror.Dialogue.DialogueRegistry;
import Nihil.Mods.face_of_horror.Dialogue.DialogueScript;
import Nihil.Mods.face_of_horror.Events.BossSpawner;
import Nihil.Mods.face_of_horror.Events.HorridFacesWorldData;
import Nihil.Mods.face_of_horror.Network.msg.SyncCameraStateS2C;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extends plain Entity rather than a mob, so every move below is a direct setPos call rather than
 * velocity.
 */
public class SpiritOfTheHarvestMoonEntity extends Entity {

    /**
     * Stored in DATA_PHASE and in NBT by ordinal, so reordering these constants changes what saved
     * worlds and clients read back.
     */
    public enum Phase {
        DESCENDING, // Flying down from sky
        AWAITING_OFFER, // Floating, waiting for an offering
        HUNTING,
        VANISHING // Despawning

    }

    private static final Logger LOG = LogManager.getLogger("FOH/SHM:");

    // Hunter Mode Fields
    private static final double MELEE_ATTACK_RANGE_SQ = 3.0D * 3.0D;

    /**
     * Also bounds overshoot: a 0.4 step is less than twice the 0.5-block arrival radius, so a
     * straight approach always lands inside it.
     */
    private static final double DESCENT_SPEED = 0.4D; // Blocks per tick
    private static final double MIN_DISTANCE_TO_STOP = 0.5D; // When we are "close enough"
    /**
     * Latches the midnight failure so tick starts the fail sequence once; it is not written to
     * NBT, so it is false again after a load.
     */
    private boolean taskFailed = false;
    /**
     * Same kind of latch for the daybreak sequence, also not saved.
     */
    private boolean daybreakStarted = false;


    /**
     * Synced to clients through entityData; defaults come from defineSynchedData and the
     * server-side methods below write them.
     */
    public static final EntityDataAccessor<Boolean> DATA_IS_MOUTH_OPEN = SynchedEntityData.defineId(SpiritOfTheHarvestMoonEntity.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.defineId(SpiritOfTheHarvestMoonEntity.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Float> DATA_ALPHA = SynchedEntityData.defineId(SpiritOfTheHarvestMoonEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Holds the item registry key as a string; an empty string means no offering has been chosen,
     * which setPhase and interact both test.
     */
    public static final EntityDataAccessor<String> DATA_REQUIRED_OFFERING = SynchedEntityData.defineId(SpiritOfTheHarvestMoonEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> DATA_TASK_COMPLETE = SynchedEntityData.defineId(SpiritOfTheHarvestMoonEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * decideOffering picks one entry uniformly; each entry has its own chat colour branch there.
     */
    private static final List<Item> POSSIBLE_OFFERINGS = List.of(Items.WHEAT, Items.CARROT, Items.POTATO, Items.PUMPKIN, Items.MELON_SLICE, Items.BEETROOT);


    // --- Mod-local persistent data namespace ---
    private static final String NBT_PREFIX = "SOTHM.";
    /**
     * Written on every save; on load an absent key reads as version 0.
     */
    private static final String NBT_DATA_VERSION = NBT_PREFIX + "DataVersion";
    private static final int CURRENT_DATA_VERSION = 1;

    // Additional saved fields
    private static final String NBT_ALPHA = NBT_PREFIX + "Alpha";
    private static final String NBT_REQUIRED_OFFERING_ID = NBT_PREFIX + "RequiredOfferingId";
    private static final String NBT_REQUIRED_OFFERING_COUNT = NBT_PREFIX + "RequiredOfferingCount";
    private static final String NBT_TASK_COMPLETE = NBT_PREFIX + "TaskComplete";
    private static final String NBT_ATTACK_COOLDOWN = NBT_PREFIX + "AttackCooldown";
    private static final String NBT_TIMER_TYPE = NBT_PREFIX + "TimerType";


    /**
     * Names which callback onTimerComplete holds, because a Runnable cannot be written to NBT;
     * reconstructTimerLogic maps each saved name back to a lambda.
     */
    public enum TimerType {
        NONE,
        INTRO_TO_AWAITING,
        FAIL_TO_VANISH,
        VANISH_DELAY,
        HUNT_COOLDOWN
    }

    /**
     * Persisted identity of the target; tick re-resolves targetPlayer from it after a load, since
     * the Player reference itself is not saved.
     */
    private UUID targetUUID;
    @Nullable
    private Player targetPlayer;
    private boolean isDescending = false;
    private Vec3 descentTargetPos = null;
    /**
     * Ticks left before onTimerComplete runs; 0 means idle. There is one timer, so each
     * startActionTimer call replaces any pending callback.
     */
    private int actionTimer = 0;
    private Runnable onTimerComplete = null;
    /**
     * Floored at 1 by the setter and on load; decideOffering resets it to 1 each pick.
     */
    private int requiredOfferingCount = 1;
    /**
     * Ticks until the next ranged volley while HUNTING.
     */
    private int attackCooldown = 0;
    private TimerType timerType = TimerType.NONE;

    /**
     * Script driving the mouth animation; while null the mouth is forced closed every tick.
     */
    @Nullable
    private DialogueScript currentDialogue;
    /**
     * Ticks since the current dialogue started, converted to seconds to compare with its
     * timestamps.
     */
    private int mouthAnimationTicks = 0;
    /**
     * Index of the next timestamp that will toggle the mouth.
     */
    private int currentTimestampIndex = 0;

    public float getAlpha() {
        return this.entityData.get(DATA_ALPHA);
    }

    /**
     * Clamped to 0..1, e.g. 1.4 is stored as 1.0 and -0.2 as 0.0.
     */
    public void setAlpha(float alpha) {
        this.entityData.set(DATA_ALPHA, Mth.clamp(alpha, 0.0F, 1.0F));
    }

    public boolean isTaskComplete() {
        return this.entityData.get(DATA_TASK_COMPLETE);
    }

    public void setTaskComplete(boolean complete) {
        this.entityData.set(DATA_TASK_COMPLETE, complete);
    }

    public String getRequiredOfferingId() {
        return this.entityData.get(DATA_REQUIRED_OFFERING);
    }

    /**
     * A null id becomes the empty string, which the rest of the class treats as "no offering
     * chosen".
     */
    public void setRequiredOfferingId(ResourceLocation id) {
        this.entityData.set(DATA_REQUIRED_OFFERING, id == null ? "" : id.toString());
    }

    public int getRequiredOfferingCount() {
        return this.requiredOfferingCount;
    }

    /**
     * Values below 1 are raised to 1, e.g. 0 or -3 both store 1.
     */
    public void setRequiredOfferingCount(int count) {
        this.requiredOfferingCount = Math.max(1, count);
    }

    public int getAttackCooldown() {
        return this.attackCooldown;
    }

    /**
     * Negative values are raised to 0.
     */
    public void setAttackCooldown(int cooldown) {
        this.attackCooldown = Math.max(0, cooldown);
    }

    public TimerType getTimerType() {
        return timerType;
    }

    /**
     * Null maps to NONE, so addAdditionalSaveData can always call name() on the field.
     */
    public void setTimerType(TimerType type) {
        this.timerType = type == null ? TimerType.NONE : type;
    }

    public SpiritOfTheHarvestMoonEntity(EntityType<? extends SpiritOfTheHarvestMoonEntity> type, Level level) {
        super(type, level);
        // Movement here is by setPos only; noPhysics keeps the entity out of normal collision
        // handling.
        this.noPhysics = true;
    }

    /**
     * A new spirit starts in DESCENDING, fully opaque, with no offering chosen and the task open.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_IS_MOUTH_OPEN, false);
        builder.define(DATA_PHASE, Phase.DESCENDING.ordinal());
        builder.define(DATA_ALPHA, 1.0F);
        builder.define(DATA_REQUIRED_OFFERING, "");
        builder.define(DATA_TASK_COMPLETE, false);
    }

    /**
     * Returning true lets players target the spirit with their crosshair, which is how
     * right-clicks reach interact.
     */
    @Override
    public boolean isPickable() {
        return true;
    }

    /**
     * Indexes Phase.values() with the stored int, which must be a valid Phase ordinal.
     */
    public Phase getPhase() {
        return Phase.values()[this.entityData.get(DATA_PHASE)];
    }

    /**
     * Server-only, and a no-op when the phase is unchanged, so the entry actions in the switch run
     * once per real change.
     */
    public void setPhase(Phase phase) {
        if (level().isClientSide() || this.getPhase() == phase) {
            return;
        }

        this.entityData.set(DATA_PHASE, phase.ordinal());

        switch (phase) {
            case AWAITING_OFFER:
                // Keeps an offering that is already set, so only the first entry into
                // AWAITING_OFFER rolls a new one.
                if (this.getRequiredOfferingId().isEmpty()) {
                    decideOffering();
                }
                break;
            case HUNTING:
                // The warning and the background sound go to the target only; with no target the
                // phase still changes silently.
                if (this.targetPlayer != null) {
                    this.targetPlayer.sendSystemMessage(Component.literal("The Spirit of the Harvest Moon is not happy...").withStyle(ChatFormatting.RED));
                    this.level().playSound(null, this.targetPlayer.getX(), this.targetPlayer.getY(), this.targetPlayer.getZ(),
                            SoundRegistry.SHM_BACKGROUND.get(),
                            SoundSource.HOSTILE, 0.6F, 1.0F);
                }
                break;
            case VANISHING:
                // Clearing the timer drops any pending callback so nothing fires once vanishing
                // starts; alpha is written directly to 0 rather than faded.
                this.actionTimer = 0;
                this.onTimerComplete = null;
                this.entityData.set(DATA_ALPHA, 0.0F);
                break;
        }
    }

    // handle timed sequences
    public void startActionTimer(int durationInTicks, Runnable onComplete) {
        // A duration of 0 never fires, because tick only counts down and checks while actionTimer
        // is above 0; a duration of 60 fires on the 60th tick that reaches the countdown.
        this.actionTimer = durationInTicks;
        this.onTimerComplete = onComplete;
    }

    /**
     * Server-only. The order matters: the target check comes first, then the timer, so a callback
     * that switches to VANISHING is handled by the phase switch in the same tick; the midnight
     * branch returns before the phase switch and the mouth animation.
     */
    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) return;

        // Time within one 24000-tick day, e.g. a getDayTime of 42000 gives 18000 and meets the
        // check below.
        long dayTime = this.level().getDayTime() % 24000L;

        // Needed after a load, when only the UUID survives; getPlayerByUUID searches players in
        // this level.
        if (this.targetPlayer == null && this.targetUUID != null) {
            this.targetPlayer = this.level().getPlayerByUUID(this.targetUUID);
        }
        // A target who is missing from this level or dead ends the spirit at once, skipping the
        // vanish handler and any global hunt.
        if (this.targetPlayer == null || !this.targetPlayer.isAlive()) {
            this.discard();
            return;
        }

        // Locks the target's view onto the spirit while it comes down; handleDescendingTick
        // repeats the same look.
        if (this.isDescending && this.targetUUID != null) {
            Player player = this.level().getPlayerByUUID(this.targetUUID);
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.lookAt(EntityAnchorArgument.Anchor.EYES, this.position());
            }
        }

        // Timer logic
        if (this.actionTimer > 0) {
            this.actionTimer--;

            if (this.actionTimer == 0 && this.onTimerComplete != null) {
                this.onTimerComplete.run();
                this.onTimerComplete = null;
            }
        }


        // This fires once when the day reaches 18000 while an offer is still pending. taskFailed
        // blocks it on later ticks, an accepted offering blocks it for good, and the early return
        // skips the day check and the phase handlers on that tick.
        if (dayTime >= 18000L && this.getPhase() == Phase.AWAITING_OFFER && !taskFailed && !isTaskComplete()) {
            // Stops HOSTILE-category sounds for every player on the server before the fail sound,
            // so the background track does not overlap it.
            this.level().getServer().getPlayerList().getPlayers().forEach(player -> {
                player.connection.send(new ClientboundStopSoundPacket(null, SoundSource.HOSTILE));
            });
            this.level().getServer().getPlayerList().getPlayers().forEach(player -> {
                this.level().playSound(null, player, SoundRegistry.SHM_FAIL.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
            });
            // Set before startFailSequence so the branch cannot run again even if the phase is
            // still AWAITING_OFFER next tick.
            taskFailed = true;
            startFailSequence();
            LOG.warn("START MIDNIGHT HUNT");
            return;
        }
        // daybreakStarted latches the daybreak sequence so it starts only once, even though the
        // spirit stays in a non-VANISHING phase for the whole dialogue.
        if (this.level().isDay() && this.getPhase() != Phase.VANISHING && !daybreakStarted ) {
            LOG.warn("SET VANISH");
            daybreakStarted = true;
            // Dropping the pending timer stops an intro or fail callback from changing phase
            // during the survive dialogue.
            this.actionTimer = 0;
            this.onTimerComplete = null;
            this.level().getServer().getPlayerList().getPlayers().forEach(player -> {
                // A stop packet with a null sound and a null source stops every sound in every
                // category, unlike the HOSTILE-only stops elsewhere.
                player.connection.send(new ClientboundStopSoundPacket(null, null));
            });
            this.level().getServer().getPlayerList().getPlayers().forEach(player -> {
                this.level().playSound(null, player, SoundRegistry.SHM_SURVIVE.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
            });
            DialogueScript vanishScript = DialogueRegistry.SHM_SURVIVE;
            this.playDialogue(vanishScript);
            // Seconds to ticks at 20 per second, truncated; e.g. a 2.5 s script gives 50 ticks
            // before setPhase(VANISHING).
            int duration = (int) (vanishScript.getDurationInSeconds() * 20.0F);
            startActionTimer(duration, () -> setPhase(Phase.VANISHING));
        }

        switch (this.getPhase()) {
            case DESCENDING:
                this.handleDescendingTick();
                break;
            case HUNTING:
                // Once daybreak has started the hunter stops moving, aura and attacks while its
                // survive dialogue plays.
                if (!daybreakStarted) this.handleHuntingTick();
                break;
            case VANISHING:
                this.handleVanishingTick();
                break;
        }

        // Animation logic
        this.handleMouthAnimationTick();

    }

    /**
     * Moves only while isDescending; after arrival the phase stays DESCENDING until the intro
     * timer sets AWAITING_OFFER.
     */
    private void handleDescendingTick() {
        if (this.isDescending) {
            this.handleDescendingMovement();
            
            // Keep the target player's camera on the spirit
            if (targetPlayer instanceof ServerPlayer serverPlayer) {
                serverPlayer.lookAt(EntityAnchorArgument.Anchor.EYES, this.position());
            }
        }
    }

    //random item select
    private void decideOffering() {
        if (level().isClientSide()) return;

        // Uniform index from 0 to size-1, i.e. one of the six crops.
        Item requiredItem = POSSIBLE_OFFERINGS.get(this.random.nextInt(POSSIBLE_OFFERINGS.size()));
        // Stored as the registry key string so it can travel through synced data and NBT.
        String offeringId = BuiltInRegistries.ITEM.getKey(requiredItem).toString();
        this.entityData.set(DATA_REQUIRED_OFFERING, offeringId);

        if (this.targetPlayer != null) {
            ChatFormatting chatColor;
            if (requiredItem == Items.WHEAT || requiredItem == Items.POTATO) {
                chatColor = ChatFormatting.YELLOW; // Golden
            } else if (requiredItem == Items.CARROT || requiredItem == Items.PUMPKIN) {
                chatColor = ChatFormatting.GOLD; // Orange
            } else if (requiredItem == Items.MELON_SLICE) {
                chatColor = ChatFormatting.RED; // Red
            } else if (requiredItem == Items.BEETROOT) {
                chatColor = ChatFormatting.DARK_RED; // Dark red
            } else {
                // Used for any item outside the four branches above.
                chatColor = ChatFormatting.AQUA; // Blue
            }

            // copy() gives a MutableComponent, which withStyle needs.
            Component itemName = requiredItem.getDescription().copy().withStyle(chatColor);

            Component message = Component.literal("The Spirit of the Harvest Moon demands ").append(itemName).append(" as an offering...");
            this.targetPlayer.sendSystemMessage(message);
        }

        this.requiredOfferingCount = 1;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Offers are only accepted on the server and only while AWAITING_OFFER with none accepted
        // yet. Other clicks fall through to normal handling.
        if (level().isClientSide() || this.getPhase() != Phase.AWAITING_OFFER || isTaskComplete()) {
            return InteractionResult.PASS;
        }

        ItemStack heldItem = player.getItemInHand(hand);

        // Check if the player is holding something
        if (heldItem.isEmpty()) {
            return InteractionResult.PASS;
        }

        // The synced string set by decideOffering or by a load.
        String requiredId = this.entityData.get(DATA_REQUIRED_OFFERING);

        // make sure an offering has been decided yet
        if (requiredId.isEmpty()) {
            // An undecided offering rejects the click with FAIL before any parsing, so
            // ResourceLocation.parse never receives an empty string.
            return InteractionResult.FAIL;
        }

        // Get the required item from the registry
        Item requiredItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(requiredId));

        // check if the held item matches
        if (heldItem.is(requiredItem)) {
            // Creative-mode players keep their item.
            if (!player.getAbilities().instabuild) {
                // Exactly one item is taken from the stack.
                heldItem.shrink(1);
            }
            startSuccessSequence();
            return InteractionResult.SUCCESS;
        } else {
            player.sendSystemMessage(Component.literal("The Spirit of the Moon rejects your offering..."));
            player.playSound(SoundEvents.VILLAGER_NO, 1.0F, 1.0F);

            // A wrong item only messages and sounds to the clicking player; the task stays open so
            // they can try again.
            return InteractionResult.CONSUME;
        }
    }


    /**
     * Ends the offering task with success: flags the level's world data, swaps sounds, marks the
     * task complete and schedules VANISHING after the success dialogue.
     */
    public void startSuccessSequence() {
        if(this.level().isClientSide) return;

        if (this.level() instanceof ServerLevel serverLevel) {
            LOG.warn("Player succeeded. Marking world event active.");
            HorridFacesWorldData.get(serverLevel).setFullMoonEventActive(true);
        }

        // The stop goes to every player on the server, while the success sound below plays only
        // for players in this level.
        this.level().getServer().getPlayerList().getPlayers().forEach(player -> {
            player.connection.send(new ClientboundStopSoundPacket(null, SoundSource.HOSTILE));
        });
        this.level().players().forEach(player -> {
            this.level().playSound(null, player, SoundRegistry.SHM_SUCCESS.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        });
        // Clears whatever timer was pending before the success timer is set.
        this.actionTimer = 0;
        this.onTimerComplete = null;
        // The task completion later stops handleVanishingTick from starting the global hunt.
        setTaskComplete(true);
        DialogueScript vanishScript = DialogueRegistry.SHM_SUCCESS;
        this.playDialogue(vanishScript);
        setTimerType(TimerType.VANISH_DELAY);
        int duration = (int) (vanishScript.getDurationInSeconds() * 20.0F);
        // This replaces the timer that playDialogue just started, so the vanish callback is the
        // one that fires; a save rebuilds it from VANISH_DELAY.
        startActionTimer(duration, () -> setPhase(Phase.VANISHING));
    }


    /**
     * Reached from the midnight branch in tick; the phase guard makes it a no-op in any other
     * phase. playDialogue sets FAIL_TO_VANISH, then the timer here replaces the dialogue's
     * callback with a plain vanish, and a reload rebuilds that same vanish callback from
     * FAIL_TO_VANISH.
     */
    public void startFailSequence() {
        if (this.getPhase() != Phase.AWAITING_OFFER) return;

        DialogueScript vanishScript = DialogueRegistry.SHM_FAIL;
        this.playDialogue(vanishScript);
        int duration = (int) (vanishScript.getDurationInSeconds() * 20.0F);
        startActionTimer(duration, () -> setPhase(Phase.VANISHING));
    }

    // HUNTER LOGIC

    public void initializeAsHunter(Player player) {

        // The target is set first so the HUNTING branch of setPhase can message it. From the
        // default DESCENDING this is a real change; on a spirit already HUNTING, setPhase returns
        // early and no message is sent.
        this.setTarget(player);
        this.setPhase(Phase.HUNTING);
        this.entityData.set(DATA_ALPHA, 1.0F);
    }


    private void handleHuntingTick() {
        // A. movement logic
        // Look at the player
        assert this.targetPlayer != null;
        // Looks at the player's eyes, while the movement below heads for the player's feet
        // position.
        this.lookAt(EntityAnchorArgument.Anchor.EYES, this.targetPlayer.getEyePosition());
        // Extremely simple movement: fly towards the player
        Vec3 direction = this.targetPlayer.position().subtract(this.position()).normalize();
        // Square distance under 1.5 (about 1.22 blocks) holds position; otherwise it steps 0.25
        // blocks per tick straight toward the player, passing through blocks.
        if (this.distanceToSqr(targetPlayer) < 1.5) {
            this.setPos(this.position().add(direction.scale(0)));
        } else {
            this.setPos(this.position().add(direction.scale(0.25)));

        }

        // B. Teleport if the player is too far away
        if (this.distanceToSqr(this.targetPlayer) > 400.0D) {
            double x = this.targetPlayer.getX() + 1 + random.nextDouble() * 8;
            double y = this.targetPlayer.getEyeY() + 1 + random.nextDouble() * 3;
            double z = this.targetPlayer.getZ() + 1 + random.nextDouble() * 8;

            this.setPos(x, y, z);
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, this.getRandomX(1.5), this.getRandomY(), this.getRandomZ(1.5), 10, 0.3, 0.3, 0.3, 0.05);
                serverLevel.sendParticles(ParticleTypes.FLAME, this.getRandomX(1.5), this.getRandomY(), this.getRandomZ(1.5), 10, 0.3, 0.3, 0.3, 0.05);
            }
        }

        // C. Passive aura
        this.applyProximityAura();

        // D. Ranged Attack Timer
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        } else {
            this.performRangedAttack();
            this.attackCooldown = 300; // Reset cooldown to 15 seconds
        }
    }

    /**
     * Applies the passive debuffs and a sound effect when the player is near.
     */
    private void applyProximityAura() {
        // Compares square distances, so the aura applies inside 3 blocks (square below 9).
        double distSq = this.distanceToSqr(this.targetPlayer);
        if (distSq < MELEE_ATTACK_RANGE_SQ) {
            // Amplifier 2 is Wither level III; both effects are reapplied every tick in range, so
            // they last 60 ticks after the player leaves.
            this.targetPlayer.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 2));
            this.targetPlayer.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0));

            // Keyed to the entity's own tickCount, so the sound plays once per 20 ticks while in
            // range.
            if (this.tickCount % 20 == 0) {
                this.level().playSound(null, this.targetPlayer.getX(), this.targetPlayer.getY(), this.targetPlayer.getZ(), SoundEvents.SOUL_ESCAPE, SoundSource.HOSTILE, 1.0F, 1.5F);
            }
        }
    }

    /**
     * Spawns a volley of 3 FaceEntities around the target.
     */
    private void performRangedAttack() {
        // Each of the three spawns lands on a ring 8 to 16 blocks from the player at a random
        // angle, within 1 block above or below eye height; e.g. angle 0 and distance 10 gives
        // x+10, z+0.
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        this.level().playSound(null, this.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 2.0F, 1.5F);

        int projectileCount = 3;
        for (int i = 0; i < projectileCount; i++) {
            double angle = this.random.nextDouble() * 2 * Math.PI;
            double dist = 8.0 + this.random.nextDouble() * 8.0;
            double offsetX = Math.cos(angle) * dist;
            double offsetZ = Math.sin(angle) * dist;
            double x = this.targetPlayer.getX() + offsetX;
            double y = this.targetPlayer.getEyeY() + this.random.nextDouble() * 2.0 - 1.0;
            double z = this.targetPlayer.getZ() + offsetZ;
            // The int cast then +0.5 below places the projectile at the centre of that block.
            BlockPos spawnPos = new BlockPos((int) x, (int) y, (int) z);
            FaceEntity projectile = new FaceEntity(serverLevel, spawnPos.getX() + 0.5, spawnPos.getY() + 0.5, spawnPos.getZ() + 0.5, this.targetPlayer);
            projectile.setLifespan(80);
            serverLevel.addFreshEntity(projectile);
        }
    }

    /**
     * Keyed to the absolute tickCount, so vanishing lasts up to 80 ticks: entering at tickCount
     * 1234 discards at 1280, 46 ticks later. The global hunt starts only at night with the task
     * not complete, so a success or a daybreak vanish never starts it.
     */
    private void handleVanishingTick() {

        if (this.tickCount % 80 == 0) {
            if (!this.level().isClientSide() && !this.level().isDay() && !isTaskComplete()) {
                LOG.warn("START HUNTING");
                BossSpawner.startGlobalHunt((ServerLevel) this.level());
            }
            this.discard();
        }

        // Smoke is sent every vanishing tick, including the tick the entity is discarded.
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, this.getRandomX(1.5), this.getRandomY(), this.getRandomZ(1.5), 10, 0.3, 0.3, 0.3, 0.05);
        }
    }

    // Physical Movement

    private void handleDescendingMovement() {
        // With no target position it stops at once, which still plays the intro.
        if (this.descentTargetPos == null) {
            stopDescending();
            return;
        }


        // Within 0.5 blocks (square below 0.25) it snaps exactly onto the target; e.g. from 10
        // blocks away it is 0.4 away after 24 ticks and snaps on the 25th.
        if (this.position().distanceToSqr(descentTargetPos) < 0.25) {
            this.setPos(descentTargetPos);
            stopDescending();
            return;
        }


        Vec3 direction = descentTargetPos.subtract(this.position()).normalize();


        Vec3 movement = direction.scale(DESCENT_SPEED);
        this.setPos(this.position().add(movement));
    }

    /**
     * Ending the descent starts the intro, whose timer callback later sets AWAITING_OFFER.
     */
    private void stopDescending() {
        if (this.level().isClientSide()) return;
        this.isDescending = false;

        // TRIGGER DIALOGUE HERE
        // Once we stop descending, start the introductory monologue
        this.playDialogue(DialogueRegistry.SHM_INTRO);

        // Reset camera back to normal
        if (this.targetPlayer instanceof ServerPlayer serverPlayer) {
            // Counterpart of the (false, entity id) camera packet sent by startDescending.
            PacketDistributor.sendToPlayer(serverPlayer, new SyncCameraStateS2C(true, -1));
        }
    }

    /**
     * A null player clears the reference but keeps the old UUID, so tick resolves the same player
     * again on its next run.
     */
    public void setTarget(Player player) {
        this.targetPlayer = player;
        if (player != null) this.targetUUID = player.getUUID();
    }

    /**
     * Requires a target already set: the requireNonNull on the sound call throws otherwise. The
     * phase is not changed here, so this relies on the spirit still being in DESCENDING.
     */
    public void startDescending(Vec3 targetPos) {
        if (this.level().isClientSide) return;
        this.isDescending = true;
        this.descentTargetPos = targetPos;
        this.entityData.set(DATA_ALPHA, 1.0F);
        this.level().playSound(null, Objects.requireNonNull(this.targetPlayer), SoundRegistry.SHM_BACKGROUND.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
        if (this.targetPlayer instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new SyncCameraStateS2C(false, this.getId()));
        }
    }

    //VFX stuff
    public void playDialogue(DialogueScript script) {
        if (level().isClientSide()) return;

        // Restarts the mouth animation from the first timestamp with the mouth closed.
        this.currentDialogue = script;
        this.mouthAnimationTicks = 0;
        this.currentTimestampIndex = 0;
        this.entityData.set(DATA_IS_MOUTH_OPEN, false);

        this.level().playSound(null, this.blockPosition(), script.sound, SoundSource.HOSTILE, 1.2F, 1.0F);

        // Set timer type based on dialogue
        if (script == DialogueRegistry.SHM_INTRO) {
            setTimerType(TimerType.INTRO_TO_AWAITING);
        } else if (script == DialogueRegistry.SHM_FAIL) {
            setTimerType(TimerType.FAIL_TO_VANISH);
        }

        // Start the custom timer to end the dialogue
        startActionTimer((int) (script.getDurationInSeconds() * 20.0F), () -> {
            if (script == DialogueRegistry.SHM_INTRO) {
                this.currentDialogue = null;
                setPhase(Phase.AWAITING_OFFER);
                LOG.warn("AWAITING OFFER PHASE SET");
            } else if (script == DialogueRegistry.SHM_FAIL) {
                setPhase(Phase.VANISHING);
            }
            setTimerType(TimerType.NONE);
        });
    }

    /**
     * Toggles the mouth each time elapsed time passes the next timestamp, at most once per tick;
     * e.g. timestamps 0.5 and 1.0 open it when mouthAnimationTicks reaches 10 and close it at 20.
     * After the last timestamp the mouth keeps its last state until currentDialogue is cleared.
     */
    private void handleMouthAnimationTick() {
        if (this.currentDialogue == null) {
            this.entityData.set(DATA_IS_MOUTH_OPEN, false);
            return;
        }

        float currentTimeInSeconds = mouthAnimationTicks / 20.0F;

        if (currentTimestampIndex < currentDialogue.timestamps.size() &&
                currentTimeInSeconds >= currentDialogue.timestamps.get(currentTimestampIndex)) {
            this.entityData.set(DATA_IS_MOUTH_OPEN, !this.entityData.get(DATA_IS_MOUTH_OPEN));
            currentTimestampIndex++;
        }

        mouthAnimationTicks++;

    }

    /**
     * Rebuilds lambda-based timer callbacks from saved TimerType after load.
     */
    private void reconstructTimerLogic() {
        // Only the callback is rebuilt; actionTimer was already restored, so the countdown resumes
        // and fires the matching lambda.
        if (timerType == null || timerType == TimerType.NONE) {
            this.onTimerComplete = null;
            return;
        }

        switch (timerType) {
            case INTRO_TO_AWAITING -> {
                this.onTimerComplete = () -> {
                    this.currentDialogue = null;
                    setPhase(Phase.AWAITING_OFFER);
                    LOG.warn("AWAITING OFFER PHASE SET (from reconstructed timer)");
                };
            }
            case FAIL_TO_VANISH, VANISH_DELAY -> {
                this.onTimerComplete = () -> setPhase(Phase.VANISHING);
            }
            // HUNT_COOLDOWN rebuilds no callback, so its timer counts down without firing
            // anything.
            case HUNT_COOLDOWN -> {
                this.onTimerComplete = null;
            }
            default -> this.onTimerComplete = null;
        }
    }

    // nbt Save:

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The Player reference, current dialogue, mouth state and the two latches are not written,
        // so they start fresh after a load.
        tag.putInt(NBT_DATA_VERSION, CURRENT_DATA_VERSION);

        if (this.targetUUID != null) tag.putUUID("TargetUUID", this.targetUUID);
        tag.putBoolean("isDescending", this.isDescending);
        if (this.descentTargetPos != null) {
            tag.putDouble("descentTargetX", this.descentTargetPos.x);
            tag.putDouble("descentTargetY", this.descentTargetPos.y);
            tag.putDouble("descentTargetZ", this.descentTargetPos.z);
        }
        // Saved as an ordinal, matching DATA_PHASE.
        tag.putInt("Phase", this.getPhase().ordinal());
        tag.putInt("ActionTimer", this.actionTimer);

        // Persist alpha
        tag.putFloat(NBT_ALPHA, this.getAlpha());

        // Persist offering requirement
        String idStr = this.getRequiredOfferingId();
        // The count is written only alongside an id; without an id both keys are omitted.
        if (!idStr.isEmpty()) {
            tag.putString(NBT_REQUIRED_OFFERING_ID, idStr);
            tag.putInt(NBT_REQUIRED_OFFERING_COUNT, Math.max(1, this.requiredOfferingCount));
        }

        // Persist task completion
        tag.putBoolean(NBT_TASK_COMPLETE, this.isTaskComplete());

        // Persist attack cooldown
        tag.putInt(NBT_ATTACK_COOLDOWN, Math.max(0, this.attackCooldown));

        // Saved by enum name and read back with valueOf.
        tag.putString(NBT_TIMER_TYPE, this.timerType.name());
    }

    // nbt Load:

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        int version = tag.contains(NBT_DATA_VERSION) ? tag.getInt(NBT_DATA_VERSION) : 0;

        if (tag.hasUUID("TargetUUID")) this.targetUUID = tag.getUUID("TargetUUID");
        if (tag.contains("isDescending")) this.isDescending = tag.getBoolean("isDescending");
        if (tag.contains("descentTargetX")) {
            this.descentTargetPos = new Vec3(tag.getDouble("descentTargetX"), tag.getDouble("descentTargetY"), tag.getDouble("descentTargetZ"));
        }
        // Written straight into synced data, bypassing setPhase, so entry actions such as picking
        // an offering or sending the hunt message do not run again.
        if (tag.contains("Phase")) this.entityData.set(DATA_PHASE, tag.getInt("Phase"));
        if (tag.contains("ActionTimer")) this.actionTimer = tag.getInt("ActionTimer");

        // Restore alpha
        this.setAlpha(tag.contains(NBT_ALPHA) ? tag.getFloat(NBT_ALPHA) : 1.0F);

        // Restore offering requirement; always synchronize data param
        if (tag.contains(NBT_REQUIRED_OFFERING_ID)) {
            String idStr = tag.getString(NBT_REQUIRED_OFFERING_ID);
            // Writes the empty string, meaning "no offering", if the tag returns null.
            this.entityData.set(DATA_REQUIRED_OFFERING, idStr == null ? "" : idStr);
            this.requiredOfferingCount = Math.max(1, tag.contains(NBT_REQUIRED_OFFERING_COUNT) ? tag.getInt(NBT_REQUIRED_OFFERING_COUNT) : 1);
        } else {
            this.entityData.set(DATA_REQUIRED_OFFERING, "");
            this.requiredOfferingCount = 1;
        }

        // Restore task completion
        if (tag.contains(NBT_TASK_COMPLETE)) {
            this.entityData.set(DATA_TASK_COMPLETE, tag.getBoolean(NBT_TASK_COMPLETE));
        } else {
            this.entityData.set(DATA_TASK_COMPLETE, false);
        }

        // Restore attack cooldown
        int loadedCooldown = tag.contains(NBT_ATTACK_COOLDOWN) ? tag.getInt(NBT_ATTACK_COOLDOWN) : 0;
        // Raised to at least 20, so a loaded hunter waits at least one second before a volley; a
        // saved 0 becomes 20 and a saved 150 stays 150.
        this.attackCooldown = Math.max(20, loadedCooldown);

        if (tag.contains(NBT_TIMER_TYPE)) {
            try {
                // An unknown name makes valueOf throw IllegalArgumentException, which falls back
                // to NONE.
                this.timerType = TimerType.valueOf(tag.getString(NBT_TIMER_TYPE));
            } catch (IllegalArgumentException e) {
                this.timerType = TimerType.NONE;
            }
        } else {
            this.timerType = TimerType.NONE;
        }

        // Runs after timerType is read, so the rebuilt callback matches the saved type.
        reconstructTimerLogic();

    }

}
