// Stand-in for Minecraft 1.21.1's ServerPlayer (not the game): the server's player; chat goes to the
// console output, permission comes from the server's op list.
package net.minecraft.server.level;

import java.util.Locale;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.standin.Out;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    private final PlayerAdvancements advancements;
    public boolean moveSentToClient;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(this);
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public PlayerAdvancements getAdvancements() { return advancements; }
    @Override public int getPermissionLevel() { return server.getProfilePermissions(this); }
    @Override public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, getPermissionLevel()); }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Writes the message through Out.line instead of sending it to the client, as Minecraft
        // does with a system chat packet.
        Out.line((actionBar ? "[action bar] " : "[chat] ") + net.minecraft.network.chat.MutableComponent.describe(message));
    }

    @Override
    public void teleportTo(double x, double y, double z) {
        super.teleportTo(x, y, z);
        moveSentToClient = true;
        Out.line(String.format(Locale.ROOT, "%s teleported to %.2f %.2f %.2f", getScoreboardName(), x, y, z));
    }

    @Override
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        super.lookAt(anchor, target);
        moveSentToClient = true;
    }

    @Nullable
    public BedSleepingProblem trySleep(BlockPos pos) {
        // Only daytime is checked and the player never starts sleeping here, unlike Minecraft,
        // which also checks bed distance, nearby monsters and obstruction.
        CanPlayerSleepEvent event = new CanPlayerSleepEvent(this, pos, level().isDay() ? BedSleepingProblem.NOT_POSSIBLE_NOW : null);
        NeoForge.EVENT_BUS.post(event);
        BedSleepingProblem problem = event.getProblem();
        Out.line(problem == null ? getScoreboardName() + " sleeps" : getScoreboardName() + " cannot sleep: " + problem.name().toLowerCase(Locale.ROOT));
        return problem;
    }

    public void hitByHostileMob() {
        Zombie zombie = EntityType.ZOMBIE.create(level());
        zombie.setPos(getX() + 1, getY(), getZ());
        hurt(damageSources().mobAttack(zombie), 2.0F);
    }

    @Override
    protected void die(DamageSource source) {
        // Death here restores health and teleports the player at once, unlike Minecraft, where the
        // player stays dead until the client asks to respawn.
        Out.line(getScoreboardName() + " died");
        removeAllEffects();
        setHealth(getMaxHealth());
        teleportTo(0.5, SPAWN_Y, 0.5);
    }

    private static final double SPAWN_Y = net.minecraft.world.level.Level.GROUND_TOP + 1;

    public CompoundTag savePlayer() {
        CompoundTag tag = saveWithoutId(new CompoundTag());
        tag.put("advancements", advancements.save());
        tag.putString("MainHand", getMainHandItem().isEmpty() ? "" : getMainHandItem().getItem().toString());
        tag.putInt("MainHandCount", getMainHandItem().getCount());
        return tag;
    }

    public void loadPlayer(CompoundTag tag) {
        load(tag);
        advancements.load(tag.getCompound("advancements"));
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.tryParse(tag.getString("MainHand"));
        net.minecraft.world.item.Item item = id == null ? null : net.minecraft.core.registries.BuiltInRegistries.ITEM.get(id);
        if (item != null) setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new net.minecraft.world.item.ItemStack(item, tag.getInt("MainHandCount")));
    }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
