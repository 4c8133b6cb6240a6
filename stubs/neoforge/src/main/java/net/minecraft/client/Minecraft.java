// Stand-in for Minecraft 1.21.1's Minecraft client (not the game): the client of the single-player world.
// It mirrors the server's level, ticks the client copies, runs queued tasks, opens screens (printing them),
// reloads resources through the reload listeners, and records each frame (camera event, entity,
// block-entity and particle renderers, level stages, block outline) instead of drawing it.
package net.minecraft.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.file.Path;
import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.standin.Out;

public class Minecraft {
    /**
     * Fixed GUI size that every screen is initialised with; Minecraft takes it from the window
     * size and GUI scale.
     */
    public static final int SCREEN_WIDTH = 427, SCREEN_HEIGHT = 240;
    private static Minecraft instance;
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final TextureManager textureManager = new TextureManager();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Map<Object, Object> renderers = new HashMap<>();
    @Nullable private MinecraftServer server;
    @Nullable private MultiBufferSource.BufferSource frameBuffers;
    private String lastFrame = "no frame rendered";
    private String cameraAngles = "";

    private Minecraft() {}

    @Nullable public static Minecraft getInstance() { return instance; }

    public static Minecraft start(Path gameDir) {
        if (instance == null) instance = new Minecraft();
        else instance.leaveWorld();
        instance.screen = null;
        instance.tasks.clear();
        instance.lastFrame = "no frame rendered";
        instance.cameraAngles = "";
        return instance;
    }

    public ParticleEngine particleEngine() { return particleEngine; }
    public TextureManager getTextureManager() { return textureManager; }
    public boolean hasSingleplayerServer() { return server != null && server.isSingleplayer(); }
    @Nullable public MinecraftServer getSingleplayerServer() { return server; }

    public void joinWorld(MinecraftServer server, ServerPlayer sp) {
        leaveWorld();
        this.server = server;
        level = new ClientLevel(this, server.overworld());
        player = new LocalPlayer(level, sp.getScoreboardName());
        player.setId(sp.getId());
        player.moveTo(sp.getX(), sp.getY(), sp.getZ(), sp.getYRot(), sp.getXRot());
        player.movedByClient = false;
        level.addPlayer(player);
        particleEngine.setLevel(level);
        renderers.clear();
        gameRenderer.getMainCamera().setup(player, player.getYRot(), player.getXRot());
    }

    public void leaveWorld() {
        if (level != null) level.disconnect();
        level = null;
        player = null;
        server = null;
        particleEngine.setLevel(null);
        if (screen != null) setScreen(null);
    }

    public void tell(Runnable task) { synchronized (tasks) { tasks.add(task); } }
    /**
     * Always queues the task for the next runQueuedTasks; Minecraft runs it at once when called on
     * the client thread outside a running task.
     */
    public void execute(Runnable task) { tell(task); }

    public void runQueuedTasks() {
        while (true) {
            Runnable r;
            synchronized (tasks) { r = tasks.poll(); }
            if (r == null) return;
            r.run();
        }
    }

    /**
     * A null screen is simply closed here; Minecraft opens the title screen when no level is
     * loaded and the death screen when the player is dead.
     */
    public void setScreen(@Nullable Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next == null) { Out.line("screen closed"); return; }
        next.init(this, SCREEN_WIDTH, SCREEN_HEIGHT);
        if (screen == next) next.print("screen opened");
    }

    public void addReloadListener(PreparableReloadListener listener) { reloadListeners.add(listener); }

    /**
     * Runs each listener synchronously against the classpath assets; Minecraft's reload is
     * asynchronous, returns a future and shows a loading overlay.
     */
    public void reloadResources() {
        ResourceManager assets = ResourceManager.classpath("assets");
        for (PreparableReloadListener l : reloadListeners) l.reloadWith(assets);
        Out.line("resources reloaded (" + reloadListeners.size() + " listeners)");
    }

    public void tickClient() {
        runQueuedTasks();
        if (level != null) {
            // Copies state straight from the server level; Minecraft's client level is updated
            // from network packets.
            level.syncFromServer();
            level.tickClient();
            particleEngine.tick();
        }
        if (screen != null) screen.tick();
    }

    public void recordDirectDraw(String shader, @Nullable ResourceLocation texture, MeshData mesh) {
        if (frameBuffers == null) return;
        BufferBuilder copy = new BufferBuilder(mesh.mode(), mesh.format());
        for (BufferBuilder.Vertex v : mesh.vertices()) {
            copy.addVertex(v.x, v.y, v.z).setColor(v.color).setUv(v.u, v.v).setUv1(v.overlay & 0xFFFF, v.overlay >>> 16).setUv2(v.light & 0xFFFF, v.light >>> 16);
        }
        frameBuffers.addDraw(new MultiBufferSource.Draw("direct", "shader=" + shader + "[" + (texture == null ? "no texture" : texture) + ", " + RenderSystem.describeState() + "]", copy));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderFrame(float partialTick) {
        RenderSystem.replayQueue();
        if (level == null || player == null) { lastFrame = "no world"; return; }
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(player, player.getYRot(), player.getXRot());
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(player.getYRot(), player.getXRot());
        NeoForge.EVENT_BUS.post(angles);
        camera.setup(player, angles.getYaw(), angles.getPitch());
        String turned = String.format(Locale.ROOT, "camera yaw %.1f pitch %.1f", angles.getYaw(), angles.getPitch());
        if (!turned.equals(cameraAngles)) Out.line(cameraAngles = turned);
        DeltaTracker delta = DeltaTracker.of(partialTick);
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        frameBuffers = buffers;
        List<String> extra = new ArrayList<>();
        Vec3 cam = camera.getPosition();
        EntityRenderDispatcher dispatcher = new EntityRenderDispatcher(camera);
        try {
            for (Entity e : level.entitiesForRendering()) {
                if (e == player) continue;
                EntityRendererProvider provider = EntityRenderers.get(e.getType());
                if (provider == null) continue;
                EntityRenderer r = (EntityRenderer) renderers.computeIfAbsent(e.getType(), t -> provider.create(new EntityRendererProvider.Context(dispatcher)));
                PoseStack ps = new PoseStack();
                ps.translate(e.getX() - cam.x, e.getY() - cam.y, e.getZ() - cam.z);
                buffers.setSource("entity " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " #" + e.getId());
                // Passes the entity's current position and yaw; Minecraft interpolates both by the
                // partial tick before rendering.
                r.render(e, e.getYRot(), partialTick, ps, buffers, level.packedLightAt(e.blockPosition()));
            }
            // Only four stage events are posted; NeoForge also fires sky, block-layer and weather
            // stages.
            stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, delta);
            for (BlockEntity be : new ArrayList<>(level.blockEntities())) {
                BlockEntityRendererProvider provider = BlockEntityRenderers.get(be.getType());
                if (provider == null) continue;
                BlockEntityRenderer r = (BlockEntityRenderer) renderers.computeIfAbsent(be.getType(), t -> provider.create(new BlockEntityRendererProvider.Context()));
                PoseStack ps = new PoseStack();
                ps.translate(be.getBlockPos().getX() - cam.x, be.getBlockPos().getY() - cam.y, be.getBlockPos().getZ() - cam.z);
                buffers.setSource("block entity " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()) + " at " + be.getBlockPos().toShortString());
                r.render(be, partialTick, ps, buffers, level.packedLightAt(be.getBlockPos()), OverlayTexture.NO_OVERLAY);
            }
            stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, delta);
            for (Particle p : new ArrayList<>(particleEngine.particles())) {
                if (p.getRenderType() == ParticleRenderType.NO_RENDER) continue;
                BufferBuilder sheet = new BufferBuilder(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS, com.mojang.blaze3d.vertex.DefaultVertexFormat.POSITION_TEX_COLOR);
                p.render(sheet, camera, partialTick);
                buffers.addDraw(new MultiBufferSource.Draw("particle " + p, p.getRenderType().name(), sheet));
            }
            stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, delta);
            stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, delta);
            Vec3 eye = player.getEyePosition();
            // Reach is fixed at 4.5 blocks; Minecraft uses the player's block interaction range
            // attribute and also targets entities.
            BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(player.getViewVector(partialTick).scale(4.5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            if (hit.getType() == HitResult.Type.BLOCK) {
                RenderHighlightEvent.Block ev = new RenderHighlightEvent.Block(hit);
                NeoForge.EVENT_BUS.post(ev);
                extra.add(ev.isCanceled() ? "outline hidden at " + hit.getBlockPos().toShortString() : "outline " + hit.getBlockPos().toShortString() + " " + level.getBlockState(hit.getBlockPos()));
            }
        } finally {
            frameBuffers = null;
        }
        StringBuilder b = new StringBuilder(String.format(Locale.ROOT, "frame: camera at %.2f %.2f %.2f yaw %.1f pitch %.1f, %d draws", cam.x, cam.y, cam.z, camera.getYRot(), camera.getXRot(), buffers.draws().size()));
        for (MultiBufferSource.Draw d : buffers.draws()) b.append('\n').append(d);
        for (String s : extra) b.append('\n').append(s);
        lastFrame = b.toString();
    }

    private void stage(RenderLevelStageEvent.Stage stage, DeltaTracker delta) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, delta));
    }

    public String describeLastFrame() { return lastFrame; }
}
