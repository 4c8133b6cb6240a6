// Stand-in for Minecraft 1.21.1's CommandSourceStack (not the game): who runs a command (a player or the
// server console) with its permission level; feedback is printed.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.standin.Out;

public class CommandSourceStack {
    private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, @Nullable Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    @Nullable public Entity getEntity() { return entity; }
    public ServerLevel getLevel() { return entity != null && entity.level() instanceof ServerLevel l ? l : server.overworld(); }
    public Vec3 getPosition() { return entity != null ? entity.position() : Vec3.ZERO; }
    @Nullable public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public boolean hasPermission(int level) {
        // A player's level is read live on each call, not fixed when the stack is made as in the
        // game.
        return (entity instanceof ServerPlayer p ? p.getPermissionLevel() : permissionLevel) >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * allowLogging is ignored; the game also tells operators and the log when it is set.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { sendSystemMessage(message.get()); }

    public void sendFailure(Component message) { sendSystemMessage(message.copy().withStyle(ChatFormatting.RED)); }

    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer p) p.displayClientMessage(message, false);
        else Out.line("[server] " + MutableComponent.describe(message));
    }
}
