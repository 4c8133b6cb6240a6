// Stand-in for Minecraft 1.21.1's Player (not the game): a named living entity with a held item and
// a permission level; its tick ends with NeoForge's PlayerTickEvent.Post.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private static final EntityDimensions STANDING = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private final String name;
    private final Abilities abilities = new Abilities();
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;

    @SuppressWarnings("unchecked")
    protected Player(Level level, String name) {
        super((EntityType<? extends LivingEntity>) (EntityType<?>) EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUIDUtil.createOfflinePlayerUUID(name);
    }

    public abstract int getPermissionLevel();

    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }
    public String getScoreboardName() { return name; }
    public GameProfile getGameProfile() { return new GameProfile(uuid, name); }
    @Override public Component getName() { return Component.literal(name); }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    /**
     * Every pose gives the standing box here; the game shrinks it when crouching, swimming or
     * sleeping.
     */
    @Override public EntityDimensions getDimensions(Pose pose) { return STANDING; }
    public Abilities getAbilities() { return abilities; }
    public boolean isCreative() { return false; }
    @Override public boolean isSpectator() { return false; }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack; }
    public ItemStack getMainHandItem() { return mainHand; }

    public abstract void displayClientMessage(Component message, boolean actionBar);

    @Override public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }
}
