// Stand-in for Minecraft 1.20.1's ShaderInstance (not the game): a shader known by name.
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {}
