// Stand-in for Minecraft 1.20.1's PoseStack (not the game): a stack of transforms (JOML matrices).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();
    public PoseStack() { stack.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() { Pose p = stack.getLast(); stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); } // pushPose
    public void m_85849_() { if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow"); stack.removeLast(); } // popPose
    public Pose m_85850_() { return stack.getLast(); } // last
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); } // translate
    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); } // translate
    /**
     * Leaves the normal matrix untouched here; Minecraft also scales it, inversely for unequal
     * factors.
     */
    public void m_85841_(float x, float y, float z) { Pose p = stack.getLast(); p.pose.scale(x, y, z); } // scale
    public void m_252781_(Quaternionf q) { Pose p = stack.getLast(); p.pose.rotate(q); p.normal.rotate(q); } // mulPose

    public static final class Pose {
        final Matrix4f pose; final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        public Matrix4f m_252922_() { return pose; } // pose
    }
}
