// Stand-in for Minecraft 1.20.1's RenderSystem (not the game): render state the recorded draws carry, and the queue of render calls run at the start of each frame.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

public final class RenderSystem {
    private RenderSystem() {}
    private static final Deque<RenderCall> QUEUE = new ArrayDeque<>();
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[12];
    private static ShaderInstance shader;
    private static boolean depthTest = true, depthMask = true, cull = true, blend;

    public static synchronized void recordRenderCall(RenderCall call) { QUEUE.add(call); }
    // Host: runs the queued render calls (the frame start does).
    public static void replayQueue() { RenderCall c; while ((c = poll()) != null) c.execute(); }
    private static synchronized RenderCall poll() { return QUEUE.poll(); }
    public static void disableDepthTest() { depthTest = false; }
    public static void enableDepthTest() { depthTest = true; }
    public static void depthMask(boolean m) { depthMask = m; }
    public static void disableCull() { cull = false; }
    public static void enableCull() { cull = true; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    /**
     * Records nothing; the game sets the usual alpha blend.
     */
    public static void defaultBlendFunc() {}
    public static void setShader(Supplier<ShaderInstance> s) { shader = s.get(); }
    /**
     * A unit outside 0 to 11 throws here; the game ignores it.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) { TEXTURES[unit] = texture; }
    public static ResourceLocation shaderTexture(int unit) { return TEXTURES[unit]; }
    public static String shaderName() { return shader == null ? "none" : shader.name(); }
    public static boolean depthTest() { return depthTest; }
}
