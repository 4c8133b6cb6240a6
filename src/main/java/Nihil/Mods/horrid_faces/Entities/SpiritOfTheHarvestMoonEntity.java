/*
 * Runs a server-side, one-night event around a single target player. The entity descends to a
 * point, plays an intro dialogue and then demands one randomly chosen item. If the item is handed
 * over, it plays a success dialogue and vanishes. If midnight arrives first, it plays a fail
 * dialogue and vanishes, and that can start a global hunt. Phase, alpha, mouth state, required
 * item key and the task-complete flag live in synced entity data. Timed steps use a tick countdown
 * plus a Runnable, and that Runnable is rebuilt from a saved TimerType after a load. Most entry
 * points check the server config and call stopEventByConfig when the event is disabled.
 */
package Nihil.Mods.horrid_faces.Entities;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Dialogue.DialogueRegistry;
import Nihil.Mods.horrid_faces.Dialogue.DialogueScript;
import Nihil.Mods.horrid_faces.Events.BossSpawner;
import Nihil.Mods.horrid_faces.Events.HorridFacesWorldData;
import Nihil.Mods.horrid_faces.Network.HFNetwork;
import Nihil.Mods.horrid_faces.Network.msg.SyncCameraStateS2C;
import Nihil.Mods.horrid_faces.Registry.SoundRegistry;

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
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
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
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extends plain Entity, so nothing moves it on its own: every handler below sets its position
 * directly, and all state changes happen on the server side.
 */
public class SpiritOfTheHarvestMoonEntity extends Entity {
    /**
     * Stored in DATA_PHASE and in saves as the ordinal, so reordering these constants changes what
     * existing saved and synced ints mean.
     */
    public enum Phase {DESCENDING, AWAITING_OFFER, HUNTING, VANISHING}
    private static final Logger LOG = LogManager.getLogger("HorridFaces/SHM:");

    /**
     * Compared with m_20280_(targetPlayer) in applyProximityAura; below this value both effects
     * are applied on every hunting tick.
     */
    private static final double MELEE_ATTACK_RANGE_SQ = 9;
    /**
     * Distance added per tick along the normalised direction in handleDescendingMovement.
     */
    private static final double DESCENT_SPEED = 0.4;
    private static final double MIN_DISTANCE_TO_STOP = 0.5;

    /**
     * Latches the midnight branch of m_8119_ so it runs once. Neither this nor daybreakStarted is
     * written by m_7380_, so both start false again after a load.
     */
    private boolean taskFailed = false;
    /**
     * Latches the daybreak branch so it runs once, and also stops handleHuntingTick from running
     * for the rest of this entity's life.
     */
    private boolean daybreakStarted = false;

    /**
     * Flipped by handleMouthAnimationTick at each dialogue timestamp and forced to false whenever
     * no dialogue is set.
     */
    public static final EntityDataAccessor<Boolean> DATA_IS_MOUTH_OPEN =
            SynchedEntityData.m_135353_(SpiritOfTheHarvestMoonEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Holds Phase.ordinal(); getPhase turns it back into the enum by indexing Phase.values().
     */
    public static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(SpiritOfTheHarvestMoonEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set to 1 when descending or hunting and to 0 on entering VANISHING; setAlpha clamps every
     * write into 0..1.
     */
    public static final EntityDataAccessor<Float> DATA_ALPHA =
            SynchedEntityData.m_135353_(SpiritOfTheHarvestMoonEntity.class, EntityDataSerializers.f_135029_);
    /**
     * decideOffering picks one of these at random, with equal odds for each entry, and maps each
     * of them to its own chat colour.
     */
    private static final List<Item> POSSIBLE_OFFERINGS = List.of(Items.f_42405_, Items.f_42619_, Items.f_42620_, Items.f_42046_, Items.f_42575_, Items.f_42732_);
    /**
     * Holds the chosen item's registry key as a string. An empty string means no offering has been
     * chosen yet, and m_6096_ answers FAIL in that case.
     */
    public static final EntityDataAccessor<String> DATA_REQUIRED_OFFERING =
            SynchedEntityData.m_135353_(SpiritOfTheHarvestMoonEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> DATA_TASK_COMPLETE =
            SynchedEntityData.m_135353_(SpiritOfTheHarvestMoonEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Newer keys carry this prefix, but TargetUUID, isDescending, the descent coordinates, Phase
     * and ActionTimer are saved under bare names, and load must use the same spellings.
     */
    private static final String NBT_PREFIX = "SOTHM.";
    private static final String NBT_DATA_VERSION = NBT_PREFIX + "DataVersion";
    /**
     * Written on every save; load reads it back into dataVersion, giving 0 when the tag lacks it.
     */
    private static final int CURRENT_DATA_VERSION = 1;
    private static final String NBT_ALPHA = NBT_PREFIX + "Alpha";
    private static final String NBT_REQUIRED_OFFERING_ID = NBT_PREFIX + "RequiredOfferingId";
    private static final String NBT_REQUIRED_OFFERING_COUNT = NBT_PREFIX + "RequiredOfferingCount";
    private static final String NBT_TASK_COMPLETE = NBT_PREFIX + "TaskComplete";
    private static final String NBT_ATTACK_COOLDOWN = NBT_PREFIX + "AttackCooldown";
    private static final String NBT_TIMER_TYPE = NBT_PREFIX + "TimerType";

    /**
     * Persisted, unlike targetPlayer, so that m_8119_ can look the player up again after a load.
     */
    private UUID targetUUID;
    /**
     * Transient reference; when it is null or its m_6084_ check fails at the start of a tick,
     * m_8119_ ends the entity.
     */
    @Nullable private Player targetPlayer;

    /**
     * Names the step that the pending actionTimer leads to, so that reconstructTimerLogic can
     * rebuild the callback after a load; NONE and HUNT_COOLDOWN rebuild to no callback.
     */
    public enum TimerType { NONE, INTRO_TO_AWAITING, FAIL_TO_VANISH, VANISH_DELAY, HUNT_COOLDOWN }

    private boolean isDescending = false;
    /**
     * When this is null, the first descending tick calls stopDescending immediately and goes
     * straight to the intro dialogue.
     */
    private Vec3 descentTargetPos = null;
    /**
     * Tick countdown that m_8119_ decrements only while it is positive. The callback fires on the
     * step from 1 to 0, so a duration of 0 or below never fires it.
     */
    private int actionTimer = 0;
    /**
     * Runs once when actionTimer reaches zero and is nulled right after. Every startActionTimer
     * call replaces it, along with any pending callback.
     */
    private Runnable onTimerComplete = null;
    /**
     * Kept at 1 or more by its setter and by load; decideOffering resets it to 1, and m_6096_
     * always takes a single item.
     */
    private int requiredOfferingCount = 1;
    /**
     * Ticks until the next ranged attack. It starts at 0, so the first hunting tick attacks at
     * once; after a load it is at least 20.
     */
    private int attackCooldown = 0;
    private TimerType timerType = TimerType.NONE;
    /**
     * While this is non-null, handleMouthAnimationTick walks its timestamps; only the intro
     * callback and stopEventByConfig clear it.
     */
    @Nullable
    private DialogueScript currentDialogue;
    /**
     * Ticks since the current dialogue started; divided by 20 to compare against the script's
     * timestamps in seconds.
     */
    private int mouthAnimationTicks = 0;
    /**
     * Index of the next timestamp that will flip the mouth; once it equals the timestamp count,
     * the mouth stops changing.
     */
    private int currentTimestampIndex = 0;


    public float getAlpha() {
        return this.f_19804_.m_135370_(DATA_ALPHA);
    }
    /**
     * Clamps before writing, so for example 1.4 is stored as 1.0 and -0.2 as 0.0.
     */
    public void setAlpha(float alpha) {
        this.f_19804_.m_135381_(DATA_ALPHA, Mth.m_14036_(alpha, 0.0F, 1.0F));
    }
    public boolean isTaskComplete() {
        return this.f_19804_.m_135370_(DATA_TASK_COMPLETE);
    }
    public void setTaskComplete(boolean taskComplete) {
        this.f_19804_.m_135381_(DATA_TASK_COMPLETE, taskComplete);
    }
    public String getRequiredOfferingId() {
        return this.f_19804_.m_135370_(DATA_REQUIRED_OFFERING);
    }
    /**
     * A null id is stored as an empty string, which the rest of the class reads as "no offering
     * chosen".
     */
    public void setRequiredOfferingId(ResourceLocation id) {
        this.f_19804_.m_135381_(DATA_REQUIRED_OFFERING, id == null ? "" : id.toString());
    }
    public int getRequiredOfferingCount() {
        return requiredOfferingCount;
    }
    /**
     * Any count of 0 or below becomes 1.
     */
    public void setRequiredOfferingCount(int count) {
        this.requiredOfferingCount = Math.max(1, count);
    }
    public int getAttackCooldown() {
        return attackCooldown;
    }
    /**
     * Negative values become 0, which makes the next hunting tick attack.
     */
    public void setAttackCooldown(int cooldown) {
        this.attackCooldown = Math.max(0, cooldown);
    }
    public TimerType getTimerType() {
        return timerType;
    }
    /**
     * Null becomes NONE, so m_7380_ can always call name() on the field.
     */
    public void setTimerType(TimerType type) {
        this.timerType = type == null ? TimerType.NONE : type;
    }

    public SpiritOfTheHarvestMoonEntity(EntityType<? extends SpiritOfTheHarvestMoonEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    /**
     * Registers the default value of each of the five synced keys; the entity starts in DESCENDING
     * with full alpha, mouth closed, no offering and no completed task.
     */
    @Override
    protected void m_8097_() {
        this.m_20088_().m_135372_(DATA_IS_MOUTH_OPEN, false);
        this.m_20088_().m_135372_(DATA_PHASE, Phase.DESCENDING.ordinal());
        this.m_20088_().m_135372_(DATA_ALPHA, 1.0F);
        this.m_20088_().m_135372_(DATA_REQUIRED_OFFERING, "");
        this.f_19804_.m_135372_(DATA_TASK_COMPLETE, false);
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    /**
     * The stored int must be 0 to 3, the ordinals of the four phases, or the array lookup throws.
     */
    public Phase getPhase() {
        return Phase.values()[this.m_20088_().m_135370_(DATA_PHASE)];
    }

    /**
     * Acts only on the server and only when the phase actually changes, so each case's side
     * effects run once per transition. If the config is off, it tears the event down instead of
     * changing phase.
     */
    public void setPhase(Phase phase) {
        if (!this.m_9236_().m_5776_() && this.getPhase() != phase) {
            if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
                stopEventByConfig();
                return;
            }
            // The new phase is written before the switch, so anything the cases call already sees
            // it through getPhase.
            this.m_20088_().m_135381_(DATA_PHASE, phase.ordinal());

            switch (phase) {
                case AWAITING_OFFER -> {
                        // An offering that is already set, for example one restored from a save,
                        // is kept rather than re-rolled.
                        if (getRequiredOfferingId().isEmpty()) decideOffering();
                }
                // The warning and background sound go only to the current target, and are skipped
                // when it has not been resolved yet.
                case HUNTING -> {
                    if (targetPlayer != null) {
                        targetPlayer.m_213846_(Component.m_237113_("The Spirit of the Harvest Moon is not happy...").m_130940_(ChatFormatting.RED));
                        this.m_9236_().m_6269_(null, this.targetPlayer, SoundRegistry.SHM_BACKGROUND.get(), SoundSource.HOSTILE, 0.6f, 1.0f);
                    }
                }
                // Clears any pending timer so that no queued callback can fire after vanishing has
                // begun; alpha drops straight to 0.
                case VANISHING -> {
                    actionTimer = 0;
                    onTimerComplete = null;
                    m_20088_().m_135381_(DATA_ALPHA, 0.0F);
                }
            }
        }
    }

    /**
     * Replaces whatever timer was pending. Callers that follow playDialogue with their own call
     * here overwrite the timer that playDialogue just started.
     */
    public void startActionTimer(int durationTicks, Runnable onCompleteAction) {
        this.actionTimer = durationTicks;
        this.onTimerComplete = onCompleteAction;
    }

    /**
     * Per-tick driver, server only. The order is: config check, time of day, resolve the target,
     * face the player while descending, count the timer down, check midnight, check daybreak, run
     * the phase handler, then animate the mouth.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().m_5776_()) return;

        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
            stopEventByConfig();
            return;
        }

        // Time of day within a 24000-tick day, for example 42000 becomes 18000.
        long time = this.m_9236_().m_46468_() % 24000L;

        // After a load only the UUID exists, so the player is looked up again from the level by
        // that UUID.
        if (targetPlayer == null && targetUUID != null) {
            targetPlayer = this.m_9236_().m_46003_(targetUUID);
        }

        if (this.targetPlayer == null || !this.targetPlayer.m_6084_()) {
            this.m_146870_();
            return;
        }

        // While descending, turns the target player's view toward the spirit's position on every
        // tick.
        if (isDescending && !this.m_9236_().m_5776_() && targetUUID != null) {
            Player player = this.m_9236_().m_46003_(targetUUID);
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_7618_(EntityAnchorArgument.Anchor.EYES, this.m_20182_());
            }
        }

        // A callback that itself calls startActionTimer keeps the new duration but loses the new
        // callback, because the field is nulled after run() returns.
        if (actionTimer > 0) {
            actionTimer--;
            if (actionTimer == 0 && onTimerComplete != null) {
                onTimerComplete.run();
                onTimerComplete = null;
            }
        }

                // Fires once, at midnight, if no offering has been accepted. taskFailed latches so
                // the stop-sound and fail-sound broadcast is not repeated every tick.
                // startFailSequence then runs the fail dialogue, which leads to VANISHING.
                if (time >= 18000L && this.getPhase() == Phase.AWAITING_OFFER && !taskFailed && !isTaskComplete()) {
            // Stops every hostile-category sound first, so the background loop does not keep
            // playing under the fail sound.
            m_9236_().m_7654_().m_6846_().m_11314_()
                    .forEach(p -> {
                        p.f_8906_.m_9829_(new ClientboundStopSoundPacket(null, SoundSource.HOSTILE));
                    });
            m_9236_().m_7654_().m_6846_().m_11314_()
                    .forEach(recipient -> {
                        this.m_9236_().m_6269_(null, recipient, SoundRegistry.SHM_FAIL.get(), SoundSource.HOSTILE, 0.8f, 1.0f);
                    });
            taskFailed = true;
            startFailSequence();
            LOG.warn("START MIDNIGHT HUNT");
            // Returning here skips the phase handler and the mouth animation for this tick.
            return;
        }
        else if (this.m_9236_().m_46461_() && this.getPhase() != Phase.VANISHING && !daybreakStarted) {
            LOG.warn("SET VANISH");
            daybreakStarted = true;
            // Drops any pending intro, fail or success callback, so only the callback set below
            // can move the spirit on.
            actionTimer = 0;
            onTimerComplete = null;
            m_9236_().m_7654_().m_6846_().m_11314_()
                    .forEach(p -> {
                        // A null source and null category are used here, whereas the other stop
                        // packets pass SoundSource.HOSTILE.
                        p.f_8906_.m_9829_(new ClientboundStopSoundPacket(null, null));
                    });

            m_9236_().m_7654_().m_6846_().m_11314_()
                    .forEach(recipient -> {
                        this.m_9236_().m_6269_(null, recipient, SoundRegistry.SHM_SURVIVE.get(), SoundSource.HOSTILE, 0.8f, 1.0f);
                    });
            DialogueScript vanishScript = DialogueRegistry.SHM_SURVIVE;
            playDialogue(vanishScript);
            // Seconds are turned into ticks and truncated, for example 6.53 s gives 130.6, which
            // becomes 130 ticks.
            int durationTicks = (int)(vanishScript.getDurationInSeconds() * 20);

            // Overwrites the timer that playDialogue started; for this script that timer's
            // callback would only have reset timerType.
            startActionTimer(durationTicks, () -> {
                this.setPhase(Phase.VANISHING);
            });
        }

        // AWAITING_OFFER has no handler; it waits for m_6096_ or the midnight branch.
        switch (getPhase()) {
                case HUNTING -> {
                    if (!daybreakStarted) handleHuntingTick();
                }
                case VANISHING -> handleVanishingTick();
                case DESCENDING -> handleDescendingTick();
        }
        handleMouthAnimationTick();
    }

    /**
     * After arrival isDescending is false, so the DESCENDING phase idles here until the intro
     * callback moves it to AWAITING_OFFER.
     */
    private void handleDescendingTick() {
        if (this.isDescending) {
            this.handleDescendingMovement();
            if (this.targetPlayer instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_7618_(EntityAnchorArgument.Anchor.EYES, this.m_20182_());
            }
        }
    }

    private void decideOffering() {
        if (this.m_9236_().m_5776_()) {
            return;
        }

        // Takes a random index below the list size, so each of the six items is equally likely.
        Item chosenOffering = POSSIBLE_OFFERINGS.get(this.f_19796_.m_188503_(POSSIBLE_OFFERINGS.size()));
        String offeringKey = BuiltInRegistries.f_257033_.m_7981_(chosenOffering).toString();
        this.m_20088_().m_135381_(DATA_REQUIRED_OFFERING, offeringKey);

        if (this.targetPlayer != null) {
            ChatFormatting offeringColor;
            // Each listed item gets its own colour in the chat message.
            if (chosenOffering == Items.f_42405_ || chosenOffering == Items.f_42620_) {
                offeringColor = ChatFormatting.YELLOW;
            } else if (chosenOffering == Items.f_42619_ || chosenOffering == Items.f_42046_) {
                offeringColor = ChatFormatting.GOLD;
            } else if (chosenOffering == Items.f_42575_) {
                offeringColor = ChatFormatting.RED;
            } else if (chosenOffering == Items.f_42732_) {
                offeringColor = ChatFormatting.DARK_RED;
            } else {
                // AQUA is reached only for an item not matched above; every item currently in
                // POSSIBLE_OFFERINGS has a branch.
                offeringColor = ChatFormatting.AQUA;
            }

            // The item's own description is copied before recolouring, so the item's shared
            // component is not restyled.
            Component offeringName = chosenOffering.m_41466_().m_6881_().m_130940_(offeringColor);
            Component message = Component.m_237113_("The Spirit of the Harvest Moon demands ").m_7220_(offeringName).m_130946_(" as an offering...");
            this.targetPlayer.m_213846_(message);
        }
        f_19804_.m_135381_(DATA_REQUIRED_OFFERING, offeringKey);
        this.requiredOfferingCount = 1;
    }

    /**
     * Handles a player using the entity. It answers PASS when the config is off (without tearing
     * the event down), on the client, outside AWAITING_OFFER, after completion, or when the hand
     * is empty. It answers FAIL when no offering has been chosen, SUCCESS for the right item, and
     * CONSUME for a wrong item.
     */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
            return InteractionResult.PASS;
        }
        if (this.m_9236_().m_5776_() || this.getPhase() != Phase.AWAITING_OFFER || isTaskComplete()) {
            return InteractionResult.PASS;
        }
        ItemStack heldStack = player.m_21120_(hand);
        if (heldStack.m_41619_()) {
            LOG.warn("Empty hand");
            return InteractionResult.PASS;
        }
        String requiredOfferingKey = this.m_20088_().m_135370_(DATA_REQUIRED_OFFERING);
        if (requiredOfferingKey.isEmpty()) {
            return InteractionResult.FAIL;
        }
        // The stored key is parsed back into a ResourceLocation and the item is looked up from the
        // registry.
        Item requiredItem = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(requiredOfferingKey));
        if (heldStack.m_150930_(requiredItem)) {
            LOG.warn("Correct offering received from player " + player.m_7755_().getString());
            // One item is removed unless the player's f_35937_ ability flag is set.
            if (!player.m_150110_().f_35937_) {
                heldStack.m_41774_(1);
            }
            this.startSuccessSequence();
            return InteractionResult.SUCCESS;
        } else {
            player.m_213846_(Component.m_237113_("The Spirit of the Moon rejects your offering..."));
            player.m_5496_(SoundEvents.f_12507_, 1.0f, 1.0f);
            // A wrong item is not taken; the player only gets the rejection message and a sound.
            return InteractionResult.CONSUME;
        }
    }

    /**
     * Marks the full-moon event active in world data before the success dialogue. The task
     * completion set here is what stops handleVanishingTick from starting the global hunt.
     */
    public void startSuccessSequence() {
        if (this.m_9236_().f_46443_) return;
        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
            stopEventByConfig();
            return;
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            LOG.warn("Player succeeded. Updating world data to mark event as active for the night.");
            HorridFacesWorldData worldData = HorridFacesWorldData.get(serverLevel);
            worldData.setFullMoonEventActive(true);
        }
        // The stop packet goes to every player in the server's list, but the success sound goes
        // only to the players returned by this level's m_6907_.
        this.m_9236_().m_7654_().m_6846_().m_11314_()
                .forEach(p -> {
                    p.f_8906_.m_9829_(new ClientboundStopSoundPacket(null, SoundSource.HOSTILE));
                });
        this.m_9236_().m_6907_()
                .forEach(p -> {
                    this.m_9236_().m_6269_(null, p, SoundRegistry.SHM_SUCCESS.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                });
        // Drops the pending intro or fail callback, so it cannot fire after the offering has been
        // accepted.
        actionTimer = 0;
        onTimerComplete = null;
        // Setting this before anything else also blocks the midnight branch and the global hunt in
        // handleVanishingTick, since both check it.
        setTaskComplete(true);
        DialogueScript vanishScript = DialogueRegistry.SHM_SUCCESS;
        playDialogue(vanishScript);
        setTimerType(TimerType.VANISH_DELAY);
        int durationTicks = (int)(vanishScript.getDurationInSeconds() * 20);

        // Replaces the timer that playDialogue just started; its callback would only reset
        // timerType for this script and would never reach VANISHING.
        startActionTimer(durationTicks, () -> {
            this.setPhase(Phase.VANISHING);
        });
    }

    /**
     * Does nothing outside AWAITING_OFFER. The timer started here has the same length as the one
     * from playDialogue and replaces it, and it leaves timerType at FAIL_TO_VANISH.
     */
    public void startFailSequence() {
        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
            stopEventByConfig();
            return;
        }
        if (this.getPhase() != Phase.AWAITING_OFFER) return;
        DialogueScript failScript = DialogueRegistry.SHM_FAIL;
        playDialogue(failScript);
        int durationTicks = (int)(failScript.getDurationInSeconds() * 20);
        LOG.warn("Start timer for vanish");

        startActionTimer(durationTicks, () -> {
            this.setPhase(Phase.VANISHING);
        });
    }

    /**
     * The target is set before the phase change, so that setPhase(HUNTING) can send its warning
     * and sound to that player.
     */
    public void initializeAsHunter(Player target) {
        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
            stopEventByConfig();
            return;
        }
        this.setTarget(target);
        this.setPhase(Phase.HUNTING);
        this.m_20088_().m_135381_(DATA_ALPHA, 1.0F);
    }

    /**
     * On each tick it faces the player's eyes and steps 0.25 toward them. It teleports near the
     * player when far away, applies the aura, then counts down to a ranged attack.
     */
    private void handleHuntingTick() {
        // m_8119_ has already returned earlier in the tick when the target is null or fails its
        // m_6084_ check.
        assert this.targetPlayer != null;
        this.m_7618_(EntityAnchorArgument.Anchor.EYES, targetPlayer.m_146892_());
        Vec3 directionToPlayer = this.targetPlayer.m_20182_().m_82546_(this.m_20182_()).m_82541_();

        if (this.m_20280_(targetPlayer) < 1.5) {
            // Scaling the direction by 0 leaves the position unchanged, so the spirit holds still
            // when m_20280_ is below 1.5.
            this.m_146884_(this.m_20182_().m_82549_(directionToPlayer.m_82490_(0.0)));
        } else {
            this.m_146884_(this.m_20182_().m_82549_(directionToPlayer.m_82490_(0.25)));
        }

        // Teleport offsets are 1 to 9 on X and Z and 1 to 4 on Y from the player; for example a
        // random 0.5 gives +5 on X.
        if (this.m_20280_(targetPlayer) > 400) {
            double newX = this.targetPlayer.m_20185_() + 1 + f_19796_.m_188500_() * 8;
            double newY = this.targetPlayer.m_20188_() + 1 + f_19796_.m_188500_() * 3;
            double newZ = this.targetPlayer.m_20189_() + 1 + f_19796_.m_188500_() * 8;
            this.m_6034_(newX, newY, newZ);

            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123755_, m_20208_(1.5), m_20187_(), m_20262_(1.5), 10, 0.3, 0.3, 0.3, 0.05);
                serverLevel.m_8767_(ParticleTypes.f_123744_, m_20208_(1.5), m_20187_(), m_20262_(1.5), 10, 0.3, 0.3, 0.3, 0.05);
            }
        }

        this.applyProximityAura();

        if (attackCooldown > 0) {
            attackCooldown--;
        } else {
            performRangedAttack();
            // 300 ticks between volleys, which is 15 seconds at the 20 ticks per second used for
            // the dialogue durations.
            attackCooldown = 300;
        }
    }

    /**
     * Both effects last 60 ticks and are reapplied on every hunting tick in range, so they never
     * run out while the player stays close. The sound plays on ticks where f_19797_ is a multiple
     * of 20.
     */
    private void applyProximityAura() {
        if (this.m_20280_(targetPlayer) < MELEE_ATTACK_RANGE_SQ) {
            targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 2));
            targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0));
            if (this.f_19797_ % 20 == 0) {
                this.m_9236_().m_5594_(null, this.targetPlayer.m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 1.0F, 1.5F);
            }
        }
    }

    /**
     * Spawns three faces, each at a random angle on a ring 8 to 16 from the player, with Y within
     * one block above or below the player's m_20188_. For example, angle 0 and distance 10 place
     * one at X+10.
     */
    private void performRangedAttack() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 2.0F, 1.5F);
            for (int i = 0; i < 3; ++i) {
                double angle = (this.f_19796_.m_188500_() * 2.0D * Math.PI);
                double distance = 8.0 + this.f_19796_.m_188500_() * 8.0;
                double offsetX = Math.cos(angle) * distance;
                double offsetZ = Math.sin(angle) * distance;
                double spawnX = this.targetPlayer.m_20185_() + offsetX;
                double spawnY = this.targetPlayer.m_20188_() + this.f_19796_.m_188500_() * 2.0 - 1.0;
                double spawnZ = this.targetPlayer.m_20189_() + offsetZ;
                // The int cast truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3; the
                // +0.5 below then centres the face in that block.
                BlockPos spawnPos = new BlockPos((int) spawnX, (int) spawnY, (int) spawnZ);
                FaceEntity face = new FaceEntity(serverLevel, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 0.5, spawnPos.m_123343_() + 0.5, this.targetPlayer);
                face.setLifespan(80);
                serverLevel.m_7967_(face);
            }
        }
    }

    /**
     * Acts only when f_19797_ is a multiple of 80, so the wait varies; entering at tick 130, for
     * example, ends at tick 160. Until then it emits particles on every tick.
     */
    private void handleVanishingTick() {
        if (this.f_19797_ % 80 == 0) {
            // The global hunt starts only at night and only if no offering was accepted; either
            // way the entity is then ended.
            if (!this.m_9236_().m_5776_() && !this.m_9236_().m_46461_() && !isTaskComplete()) {
                LOG.warn("START HUNTING");
                BossSpawner.startGlobalHunt((ServerLevel) this.m_9236_());
            }
            this.m_146870_();
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123755_, m_20208_(1.5), m_20187_(), m_20262_(1.5), 10,
                    0.3, 0.3, 0.3, 0.05);
        }
    }

    /**
     * Once within 0.25 of the target by m_82557_, it snaps exactly onto the target point before
     * the intro begins.
     */
    private void handleDescendingMovement() {
        if (descentTargetPos == null) {
            stopDescending();
            return;
        }
        if (this.m_20182_().m_82557_(descentTargetPos) < 0.25) {
            this.m_146884_(descentTargetPos);
            stopDescending();
            return;
        }
        Vec3 direction = descentTargetPos.m_82546_(this.m_20182_()).m_82541_();
        this.m_146884_(this.m_20182_().m_82549_(direction.m_82490_(DESCENT_SPEED)));
    }

    /**
     * Starting the intro dialogue here is what schedules the move to AWAITING_OFFER. The camera
     * packet sent here carries (true, -1), whereas startDescending sent (false, entity id).
     */
    private void stopDescending() {
        if (this.m_9236_().m_5776_()) {
            return;
        }
        this.isDescending = false;
        playDialogue(DialogueRegistry.SHM_INTRO);
        if (this.targetPlayer instanceof ServerPlayer sp) {
            HFNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new SyncCameraStateS2C(true, -1));
        }
    }

    /**
     * Passing null clears the reference but keeps the old UUID, so m_8119_ may find the previous
     * player again.
     */
    public void setTarget(Player player) {
        this.targetPlayer = player;
        if (player != null) {
            this.targetUUID = player.m_20148_();
        }
    }

    /**
     * Precondition: setTarget must already have been called, because requireNonNull throws when
     * targetPlayer is null.
     */
    public void startDescending(Vec3 targetPos) {
        if (this.m_9236_().f_46443_) return;
        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
            stopEventByConfig();
            return;
        }
        this.isDescending = true;
        this.descentTargetPos = targetPos;
        this.m_20088_().m_135381_(DATA_ALPHA, 1.0F);

        this.m_9236_().m_6269_(null, Objects.requireNonNull(this.targetPlayer), SoundRegistry.SHM_BACKGROUND.get(), SoundSource.HOSTILE, 0.8f, 1.0f);

        if (this.targetPlayer instanceof ServerPlayer sp) {
            HFNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new SyncCameraStateS2C(false, this.m_19879_()));
        }
    }

    /**
     * Resets the mouth state and plays the script's sound at the entity. It then starts a timer
     * for the script's length whose callback moves the intro to AWAITING_OFFER and the fail script
     * to VANISHING. For any other script, the callback only resets timerType.
     */
    public void playDialogue(DialogueScript script) {
        if (this.m_9236_().m_5776_()) {
            return;
        }
        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
            stopEventByConfig();
            return;
        }
        this.currentDialogue = script;
        this.mouthAnimationTicks = 0;
        this.currentTimestampIndex = 0;
        this.m_20088_().m_135381_(DATA_IS_MOUTH_OPEN, false);
        this.m_9236_().m_5594_(null, this.m_20183_(), script.sound, SoundSource.HOSTILE, 1.2F, 1.0F);

        // Only the intro and fail scripts record a timer type here (startSuccessSequence records
        // its own). That is what lets their callbacks be rebuilt after a load.
        if (script == DialogueRegistry.SHM_INTRO) {
            setTimerType(TimerType.INTRO_TO_AWAITING);
        } else if (script == DialogueRegistry.SHM_FAIL) {
            setTimerType(TimerType.FAIL_TO_VANISH);
        }

        // For example a 3.0 s script gives a timer of 60 ticks.
        this.startActionTimer((int) (script.getDurationInSeconds() * 20), () -> {
            // Scripts are matched by identity against the registry constants, not by content.
            if (script == DialogueRegistry.SHM_INTRO) {
                this.currentDialogue = null;
                this.setPhase(Phase.AWAITING_OFFER);
                LOG.warn("AWAITING OFFER PHASE SET");
            } else if (script == DialogueRegistry.SHM_FAIL) {
                this.setPhase(Phase.VANISHING);
            }
            setTimerType(TimerType.NONE);
        });
    }

    /**
     * Flips the mouth at most once per tick, whenever elapsed time reaches the next timestamp.
     * With timestamps 0.5 and 1.0 it opens at tick 10 and closes at tick 20. Timestamps must be
     * ascending; two that fall within one tick flip on consecutive ticks.
     */
    private void handleMouthAnimationTick() {
        if (this.currentDialogue == null) {
            this.m_20088_().m_135381_(DATA_IS_MOUTH_OPEN, false);
            return;
        }
        float currentTimeInSeconds = this.mouthAnimationTicks / 20.0F;
        if (currentTimestampIndex < currentDialogue.timestamps.size() &&
                currentTimeInSeconds >= this.currentDialogue.timestamps.get(currentTimestampIndex)) {
            boolean isMouthOpen = this.m_20088_().m_135370_(DATA_IS_MOUTH_OPEN);
            this.m_20088_().m_135381_(DATA_IS_MOUTH_OPEN, !isMouthOpen);
            currentTimestampIndex++;
        }
        mouthAnimationTicks++;
    }

    /**
     * Cancels timers and dialogue, stops hostile sounds for all players, sends the target the
     * (true, -1) camera packet, clears the world-data event flag and ends the entity. The phase is
     * left unchanged.
     */
    private void stopEventByConfig() {
        if (this.m_9236_().m_5776_()) {
            return;
        }
        actionTimer = 0;
        onTimerComplete = null;
        currentDialogue = null;
        this.m_20088_().m_135381_(DATA_IS_MOUTH_OPEN, false);
        this.m_9236_().m_7654_().m_6846_().m_11314_()
                .forEach(p -> p.f_8906_.m_9829_(new ClientboundStopSoundPacket(null, SoundSource.HOSTILE)));
        if (this.targetPlayer instanceof ServerPlayer sp) {
            HFNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new SyncCameraStateS2C(true, -1));
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            HorridFacesWorldData.get(serverLevel).setFullMoonEventActive(false);
        }
        this.m_146870_();
    }

    /**
     * The callback Runnable is not saved. After loading, it is rebuilt from the saved timerType.
     * This keeps a reloaded spirit moving from intro to AWAITING_OFFER, or from fail or success to
     * VANISHING.
     */
    private void reconstructTimerLogic() {
        if (timerType == null || timerType == TimerType.NONE) {
            this.onTimerComplete = null;
            return;
        }
        switch (timerType) {
            case INTRO_TO_AWAITING -> this.onTimerComplete = () -> {
                this.currentDialogue = null;
                this.setPhase(Phase.AWAITING_OFFER);
                LOG.warn("AWAITING OFFER PHASE SET (from reconstructed timer)");
            };
            case FAIL_TO_VANISH, VANISH_DELAY -> this.onTimerComplete = () -> this.setPhase(Phase.VANISHING);
            default -> this.onTimerComplete = null;
        }
    }

    /**
     * Optional values, the descent target and the offering, are written only when they are
     * present; the load code treats a missing tag as the default.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_(NBT_DATA_VERSION, CURRENT_DATA_VERSION);
        if (this.targetUUID != null) tag.m_128362_("TargetUUID", this.targetUUID);
        tag.m_128379_("isDescending", this.isDescending);
        if (this.descentTargetPos != null) {
            tag.m_128347_("descentTargetX", this.descentTargetPos.f_82479_);
            tag.m_128347_("descentTargetY", this.descentTargetPos.f_82480_);
            tag.m_128347_("descentTargetZ", this.descentTargetPos.f_82481_);
        }
        // Saved as the ordinal, matching DATA_PHASE.
        tag.m_128405_("Phase", this.getPhase().ordinal());
        tag.m_128405_("ActionTimer", this.actionTimer);
        tag.m_128350_(NBT_ALPHA, getAlpha());
        String offeringId = getRequiredOfferingId();
        if (!offeringId.isEmpty()) {
            tag.m_128359_(NBT_REQUIRED_OFFERING_ID, offeringId);
            tag.m_128405_(NBT_REQUIRED_OFFERING_COUNT, Math.max(1, this.requiredOfferingCount));
        }
        tag.m_128379_(NBT_TASK_COMPLETE, isTaskComplete());
        tag.m_128405_(NBT_ATTACK_COOLDOWN, Math.max(0, this.attackCooldown));
        // The enum's name is stored so that load can rebuild the callback, which itself cannot be
        // saved.
        tag.m_128359_(NBT_TIMER_TYPE, this.timerType.name());
    }

    /**
     * Every key is optional; missing keys fall back to their defaults, an empty offering and a
     * NONE timer.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        int dataVersion = tag.m_128441_(NBT_DATA_VERSION) ? tag.m_128451_(NBT_DATA_VERSION) : 0;
        if (tag.m_128403_("TargetUUID")) this.targetUUID = tag.m_128342_("TargetUUID");
        if (tag.m_128441_("isDescending")) this.isDescending = tag.m_128471_("isDescending");
        // Only the X key's presence is checked before all three coordinates are read.
        if (tag.m_128441_("descentTargetX")) this.descentTargetPos = new Vec3(
                tag.m_128459_("descentTargetX"),
                tag.m_128459_("descentTargetY"),
                tag.m_128459_("descentTargetZ")
        );
        if (tag.m_128441_("Phase")) this.m_20088_().m_135381_(DATA_PHASE, tag.m_128451_("Phase"));
        // The countdown resumes where it stopped; its callback comes from reconstructTimerLogic at
        // the end of this method.
        if (tag.m_128441_("ActionTimer")) this.actionTimer = tag.m_128451_("ActionTimer");
        float alpha = tag.m_128441_(NBT_ALPHA) ? tag.m_128457_(NBT_ALPHA) : 1.0F;
        setAlpha(alpha);
        if (tag.m_128441_(NBT_REQUIRED_OFFERING_ID)) {
            String id = tag.m_128461_(NBT_REQUIRED_OFFERING_ID);
            this.f_19804_.m_135381_(DATA_REQUIRED_OFFERING, id == null ? "" : id);
            this.requiredOfferingCount = Math.max(1, tag.m_128441_(NBT_REQUIRED_OFFERING_COUNT) ? tag.m_128451_(NBT_REQUIRED_OFFERING_COUNT) : 1);
        } else {
            this.f_19804_.m_135381_(DATA_REQUIRED_OFFERING, "");
            this.requiredOfferingCount = 1;
        }
        this.f_19804_.m_135381_(DATA_TASK_COMPLETE, tag.m_128441_(NBT_TASK_COMPLETE) && tag.m_128471_(NBT_TASK_COMPLETE));
        int cooldown = tag.m_128441_(NBT_ATTACK_COOLDOWN) ? tag.m_128451_(NBT_ATTACK_COOLDOWN) : 0;
        // At least 20 after a load, so a saved value of 0 becomes 20 and a reloaded hunter waits
        // 20 ticks before attacking.
        this.attackCooldown = Math.max(20, cooldown);
        if (tag.m_128441_(NBT_TIMER_TYPE)) {
            try {
                // An unrecognised saved name throws IllegalArgumentException and falls back to
                // NONE.
                this.timerType = TimerType.valueOf(tag.m_128461_(NBT_TIMER_TYPE));
            } catch (IllegalArgumentException ex) {
                this.timerType = TimerType.NONE;
            }
        } else {
            this.timerType = TimerType.NONE;
        }
        // Must run after timerType has been restored above, since it reads that field.
        reconstructTimerLogic();
    }

    /**
     * Spawn packet for clients, built by Forge's NetworkHooks.
     */
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
