// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher (not the game): gives renderers the frame's camera.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

public class EntityRenderDispatcher {
    public Camera f_114358_; // camera
    public EntityRenderDispatcher(Camera camera) { this.f_114358_ = camera; }
}
