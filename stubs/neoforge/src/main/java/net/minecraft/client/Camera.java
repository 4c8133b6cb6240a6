// Stand-in for Minecraft 1.21.1's Camera (not the game): eye position and view rotation of a frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();

    /**
     * Uses the current eye position, with no partial-tick interpolation or detached view as in
     * Minecraft.
     */
    public void setup(Entity entity, float yaw, float pitch) {
        this.entity = entity;
        this.position = entity.getEyePosition();
        this.yRot = yaw;
        this.xRot = pitch;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0);
    }

    public Entity getEntity() { return entity; }
    public Vec3 getPosition() { return position; }
    public Quaternionf rotation() { return rotation; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
}
