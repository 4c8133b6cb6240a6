// Stand-in for Minecraft 1.20.1's Camera (not the game): where the frame is seen from, and its rotation.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    private final Quaternionf rotation = new Quaternionf();

    public Vec3 m_90583_() { return position; } // getPosition
    public Quaternionf m_253121_() { return rotation; } // rotation
    public Entity m_90592_() { return entity; } // getEntity
    public float m_90590_() { return yRot; } // getYRot
    public float m_90589_() { return xRot; } // getXRot

    // Host: puts the camera at the entity's eyes, turned by yaw and pitch (degrees).
    public void setup(Entity entity, float partialTick, float yaw, float pitch) {
        this.entity = entity;
        this.position = entity.m_20299_(partialTick);
        setRotation(yaw, pitch);
    }
    public void setRotation(float yaw, float pitch) {
        this.yRot = yaw; this.xRot = pitch;
        rotation.rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), 0.0F);
    }
    // The unit vector the camera looks along.
    public Vec3 look() { org.joml.Vector3f f = new org.joml.Vector3f(0, 0, 1).rotate(rotation); return new Vec3(f.x, f.y, f.z); }
}
