// Stand-in for Minecraft 1.20.1's RenderCall (not the game): work queued for the render thread.
package com.mojang.blaze3d.pipeline;

@FunctionalInterface
public interface RenderCall { void execute(); }
