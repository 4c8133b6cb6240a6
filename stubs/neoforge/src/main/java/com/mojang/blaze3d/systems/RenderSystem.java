// Stand-in for Minecraft 1.21.1's RenderSystem (not the game): no GPU; keeps the shader, textures and
// flags set on it, and runs recorded render calls at the next frame.
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final List<RenderCall> QUEUE = new ArrayList<>();
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[12];
    private static Supplier<ShaderInstance> shader = () -> null;
    private static boolean blend, cull = true, depthTest = true, depthMask = true;

    private RenderSystem() {}

    public static void recordRenderCall(RenderCall call) { synchronized (QUEUE) { QUEUE.add(call); } }

    public static void replayQueue() {
        List<RenderCall> calls;
        synchronized (QUEUE) { calls = new ArrayList<>(QUEUE); QUEUE.clear(); }
        for (RenderCall c : calls) c.execute();
    }

    /**
     * These setters only record flags, with no render-thread check or GL call as in the game.
     */
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    /**
     * Does nothing here, whereas the game's version sets the blend function to source alpha, one
     * minus source alpha.
     */
    public static void defaultBlendFunc() {}
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthMask(boolean mask) { depthMask = mask; }
    public static void setShader(Supplier<ShaderInstance> s) { shader = s; }
    public static void setShaderTexture(int unit, ResourceLocation texture) { TEXTURES[unit] = texture; }
    @Nullable public static ResourceLocation getShaderTexture(int unit) { return TEXTURES[unit]; }

    public static String getShaderName() { ShaderInstance s = shader.get(); return s == null ? "none" : s.getName(); }

    public static String describeState() { return "blend=" + blend + " cull=" + cull + " depthTest=" + depthTest + " depthMask=" + depthMask; }

    @FunctionalInterface
    public interface RenderCall {
        void execute();
    }
}
