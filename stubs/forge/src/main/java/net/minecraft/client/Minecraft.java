// Stand-in for Minecraft 1.20.1's Minecraft client (not the game): the client of the single-player stand-in: its level mirror and local player,
// the task queue, screens, textures, particles, resource reloads, recorded frames (posting Forge's camera and block-outline events),
// and the console's input hooks (walk, attack).
package net.minecraft.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FrameRecorder;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.standin.Out;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel f_91073_; // level
    public LocalPlayer f_91074_; // player
    public Screen f_91080_; // screen
    public final GameRenderer f_91063_ = new GameRenderer(); // gameRenderer
    public final Font f_91062_ = new Font(); // font
    public int screenWidth = 427, screenHeight = 240;
    private final Path gameDir;
    private final TextureManager textureManager = new TextureManager();
    private final ParticleEngine particleEngine = new ParticleEngine(textureManager);
    private final ClientPacketListener packetListener = new ClientPacketListener(this);
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final EntityRenderDispatcher dispatcher = new EntityRenderDispatcher(f_91063_.m_109153_());
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private MinecraftServer server;
    private ServerPlayer serverPlayer;
    private List<FrameRecorder.Draw> lastFrame = List.of();
    private int frames;
    private String cameraAngles = "";

    private Minecraft(Path gameDir) { this.gameDir = gameDir; }

    public static Minecraft m_91087_() { return instance; } // getInstance
    public static Minecraft start(Path gameDir) { instance = new Minecraft(gameDir); return instance; }
    public TextureManager m_91097_() { return textureManager; } // getTextureManager
    public ParticleEngine particleEngine() { return particleEngine; }
    public ClientPacketListener packetListener() { return packetListener; }
    public ServerPlayer serverPlayer() { return serverPlayer; }
    public ServerLevel serverLevel() { return f_91073_ == null ? null : f_91073_.serverLevel(); }
    public boolean m_91091_() { return server != null && server.m_129792_(); } // hasSingleplayerServer

    // ---- world
    public void joinWorld(MinecraftServer server, ServerPlayer player) {
        this.server = server; this.serverPlayer = player;
        f_91073_ = new ClientLevel(player.m_284548_(), packetListener);
        f_91074_ = new LocalPlayer(f_91073_, player.name());
        f_91073_.setPlayer(f_91074_);
        f_91074_.syncFrom(player);
        f_91073_.syncFromServer();
        particleEngine.setLevel(f_91073_);
        f_91063_.m_109153_().setup(f_91074_, 1.0F, f_91074_.m_146908_(), f_91074_.m_146909_());
        Out.line("client joined the world as " + player.name());
    }
    public void leaveWorld() {
        if (f_91073_ == null) return;
        m_91152_(null);
        f_91073_ = null; f_91074_ = null; serverPlayer = null; server = null;
        particleEngine.setLevel(null);
        Out.line("client left the world");
    }

    // ---- tasks, ticks, screens
    public void m_6937_(Runnable task) { synchronized (tasks) { tasks.add(task); } } // execute
    public void runQueuedTasks() { Runnable r; while ((r = poll()) != null) r.run(); }
    private Runnable poll() { synchronized (tasks) { return tasks.poll(); } }
    public void tickClient() {
        runQueuedTasks();
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null) {
            if (serverPlayer != null) f_91074_.syncFrom(serverPlayer);
            f_91073_.syncFromServer();
            f_91074_.m_8119_();
            f_91073_.tickEntities();
            particleEngine.tick();
        }
        runQueuedTasks();
    }
    public void m_91152_(Screen screen) { // setScreen
        Screen old = f_91080_;
        if (old != null) old.m_7861_();
        f_91080_ = screen;
        // Closing just leaves no screen here; Minecraft opens the title screen when a null screen
        // is set with no level loaded.
        if (screen == null) { if (old != null) Out.line("screen closed"); return; }
        screen.init(this, screenWidth, screenHeight);
        if (f_91080_ == screen) screen.print("screen opened");
    }

    // ---- resources
    public void addReloadListener(PreparableReloadListener l) { reloadListeners.add(l); }
    /**
     * Reloads at once and returns a completed future; Minecraft's future completes only after the
     * reload runs in the background.
     */
    public java.util.concurrent.CompletableFuture<Void> m_91391_() { reloadResources(); return java.util.concurrent.CompletableFuture.completedFuture(null); } // reloadResourcePacks
    public void reloadResources() {
        ResourceManager rm = ResourceManager.classpath("assets");
        for (PreparableReloadListener l : reloadListeners) l.reloadNow(rm);
        Out.line("resources reloaded (" + reloadListeners.size() + " listeners)");
    }

    // ---- rendering (recorded)
    public void renderFrame(float partialTick) {
        RenderSystem.replayQueue();
        FrameRecorder.begin();
        frames++;
        if (f_91073_ != null && f_91074_ != null) renderLevel(partialTick);
        if (f_91080_ != null) { FrameRecorder.owner("screen " + f_91080_.getClass().getSimpleName()); FrameRecorder.note(f_91080_.renderForHost().texts.size() + " texts"); }
        lastFrame = FrameRecorder.end();
    }
    private void renderLevel(float pt) {
        Camera camera = f_91063_.m_109153_();
        camera.setup(f_91074_, pt, f_91074_.m_146908_(), f_91074_.m_146909_());
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera.m_90590_(), camera.m_90589_());
        MinecraftForge.EVENT_BUS.post(angles);
        camera.setRotation(angles.getYaw(), angles.getPitch());
        String turned = String.format(Locale.ROOT, "camera yaw %.1f pitch %.1f", angles.getYaw(), angles.getPitch());
        if (!turned.equals(cameraAngles)) Out.line(cameraAngles = turned);
        if (serverPlayer != null) { serverPlayer.m_146922_(f_91074_.m_146908_()); serverPlayer.m_146926_(f_91074_.m_146909_()); }
        Vec3 cam = camera.m_90583_();
        FrameRecorder.owner("camera");
        FrameRecorder.note(String.format(Locale.ROOT, "at %.2f %.2f %.2f yaw %.1f pitch %.1f", cam.f_82479_, cam.f_82480_, cam.f_82481_, camera.m_90590_(), camera.m_90589_()));
        FrameRecorder.Buffers buffers = new FrameRecorder.Buffers();
        for (Entity e : f_91073_.entityList()) {
            EntityRenderer<Entity> r = entityRenderer(e);
            if (r == null) continue;
            PoseStack pose = new PoseStack();
            pose.m_85837_(e.xo + (e.m_20185_() - e.xo) * pt - cam.f_82479_, e.yo + (e.m_20186_() - e.yo) * pt - cam.f_82480_, e.zo + (e.m_20189_() - e.zo) * pt - cam.f_82481_);
            FrameRecorder.owner("entity " + e);
            r.m_7392_(e, e.m_146908_(), pt, pose, buffers, light(e.m_20183_()));
            buffers.flush();
        }
        for (BlockEntity be : f_91073_.blockEntities()) {
            BlockEntityRenderer<BlockEntity> r = blockEntityRenderer(be);
            if (r == null) continue;
            BlockPos p = be.m_58899_();
            PoseStack pose = new PoseStack();
            pose.m_85837_(p.m_123341_() - cam.f_82479_, p.m_123342_() - cam.f_82480_, p.m_123343_() - cam.f_82481_);
            FrameRecorder.owner("block entity " + be.m_58903_() + " at " + p);
            r.m_6922_(be, pt, pose, buffers, light(p), OverlayTexture.f_118083_);
            buffers.flush();
        }
        BlockHitResult hit = f_91073_.m_45547_(new ClipContext(cam, cam.m_82549_(camera.look().m_82490_(5.0)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, f_91074_));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            RenderHighlightEvent.Block event = new RenderHighlightEvent.Block(hit);
            MinecraftForge.EVENT_BUS.post(event);
            FrameRecorder.owner("block outline");
            FrameRecorder.note((event.isCanceled() ? "outline cancelled at " : "outline drawn at ") + hit.m_82425_() + " " + f_91073_.m_8055_(hit.m_82425_()));
        }
        particleEngine.render(camera, pt);
    }
    private int light(BlockPos p) { return f_91073_.m_45517_(LightLayer.BLOCK, p) << 4 | f_91073_.m_45517_(LightLayer.SKY, p) << 20; }
    @SuppressWarnings("unchecked")
    private EntityRenderer<Entity> entityRenderer(Entity e) {
        return (EntityRenderer<Entity>) entityRenderers.computeIfAbsent(e.m_6095_(), t -> {
            EntityRendererProvider<?> p = EntityRenderers.providers().get(t);
            return p == null ? null : p.m_174009_(new EntityRendererProvider.Context(dispatcher));
        });
    }
    @SuppressWarnings("unchecked")
    private BlockEntityRenderer<BlockEntity> blockEntityRenderer(BlockEntity be) {
        return (BlockEntityRenderer<BlockEntity>) blockEntityRenderers.computeIfAbsent(be.m_58903_(), t -> {
            BlockEntityRendererProvider<?> p = BlockEntityRenderers.providers().get(t);
            return p == null ? null : p.m_173570_(new BlockEntityRendererProvider.Context());
        });
    }
    public String describeLastFrame() {
        StringBuilder sb = new StringBuilder("frame " + frames + ": " + lastFrame.size() + " draws");
        for (FrameRecorder.Draw d : lastFrame) sb.append('\n').append("  ").append(d);
        return sb.toString();
    }

    // ---- input hooks of the console
    // Presses forward for one step: Forge's MovementInputUpdateEvent may clear the input; what is left moves the player one block.
    public void walk() {
        if (f_91074_ == null) return;
        Input in = f_91074_.f_108618_;
        in.f_108567_ = 1.0F; in.f_108568_ = true;
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_, in));
        double yaw = Math.toRadians(f_91074_.m_146908_());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double dx = fx * in.f_108567_ + fz * in.f_108566_, dz = fz * in.f_108567_ - fx * in.f_108566_;
        String impulses = String.format(Locale.ROOT, " (impulses forward %.2f left %.2f)", in.f_108567_, in.f_108566_);
        in.f_108567_ = 0; in.f_108566_ = 0; in.f_108568_ = false;
        if (Math.abs(dx) < 1e-6 && Math.abs(dz) < 1e-6) { Out.line("walk: no movement" + impulses); return; }
        serverPlayer.m_6034_(serverPlayer.m_20185_() + dx, serverPlayer.m_20186_(), serverPlayer.m_20189_() + dz);
        Out.line(String.format(Locale.ROOT, "walked to %.2f %.2f %.2f", serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_()) + impulses);
    }
    // Presses attack: Forge's InputEvent may cancel it (no screen must be open); else the looked-at entity, if any, is hit.
    public void attack() {
        if (f_91074_ == null) return;
        if (f_91080_ != null) { Out.line("attack: a screen is open"); return; }
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(true);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled()) { Out.line("attack cancelled"); return; }
        Entity target = MinecraftServer.lookedAtEntity(serverPlayer, MinecraftServer.ENTITY_REACH);
        if (target instanceof LivingEntity le) le.m_6469_(new DamageSource("player", serverPlayer), 1.0F);
        Out.line(target == null ? "attack: swing" : "attack " + target);
    }
}
