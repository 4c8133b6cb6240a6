// Stand-in for Forge 47's ViewportEvent (not the loader): each frame the camera angles may be changed by listeners.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch;

        public ComputeCameraAngles(float yaw, float pitch) {
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public float getYaw() { return yaw; }
        public float getPitch() { return pitch; }
        public void setYaw(float v) { yaw = v; }
        public void setPitch(float v) { pitch = v; }
    }
}
