// Stand-in for Minecraft 1.21.1's EntityRenderDispatcher (not the game): holds the camera renderers look from.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

public class EntityRenderDispatcher {
    public Camera camera;

    public EntityRenderDispatcher(Camera camera) { this.camera = camera; }
}
