// Stand-in for Minecraft 1.21.1's LocalPlayer (not the game): the client's copy of the player, which
// moves from its Input and shows chat on the console output.
package net.minecraft.client.player;

import java.util.Locale;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.standin.Out;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public Input input = new Input();
    public boolean movedByClient;

    public LocalPlayer(ClientLevel level, String name) { super(level, name); }

    /**
     * Read from the integrated server's player, whereas the game keeps a level sent to the client.
     */
    @Override public int getPermissionLevel() {
        net.minecraft.server.MinecraftServer server = net.minecraft.client.Minecraft.getInstance() == null ? null : net.minecraft.client.Minecraft.getInstance().getSingleplayerServer();
        net.minecraft.server.level.ServerPlayer sp = server == null ? null : server.getPlayerList().getPlayer(getUUID());
        return sp == null ? 0 : sp.getPermissionLevel();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        Out.line((actionBar ? "[action bar] " : "[chat] ") + net.minecraft.network.chat.MutableComponent.describe(message));
    }

    private String impulses() { return String.format(Locale.ROOT, " (impulses forward %.2f left %.2f)", input.forwardImpulse, input.leftImpulse); }
    /**
     * The move is 0.2 blocks per unit of impulse, straight to the new spot with no collision or
     * gravity, unlike the game's movement physics.
     */
    public Vec3 moveFromInput() {
        double yaw = Math.toRadians(getYRot());
        double f = input.forwardImpulse * 0.2, s = input.leftImpulse * 0.2;
        Vec3 motion = new Vec3(-Math.sin(yaw) * f + Math.cos(yaw) * s, 0, Math.cos(yaw) * f + Math.sin(yaw) * s);
        setDeltaMovement(motion);
        if (motion.lengthSqr() > 0) {
            setPos(position().add(motion));
            movedByClient = true;
            Out.line(String.format(Locale.ROOT, "%s moved to %.2f %.2f %.2f", getScoreboardName(), getX(), getY(), getZ()) + impulses());
        } else {
            Out.line(getScoreboardName() + " did not move" + impulses());
        }
        return motion;
    }

    @Override public void setYRot(float yRot) { if (yRot != getYRot()) movedByClient = true; super.setYRot(yRot); }
    @Override public void setXRot(float xRot) { if (xRot != getXRot()) movedByClient = true; super.setXRot(xRot); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
