/*
 * Steers the local player's view and input on the client. updateCameraState sets two static
 * values: an entity id to look at (-1 for none) and whether paralysis also locks the view. On each
 * camera-angles event, a live look target wins and turns yaw and pitch toward the target's
 * mid-height. Otherwise, while the player has PARALYSIS and the lock is on, the angles captured on
 * the first such frame are forced onto both the camera and the player. While PARALYSIS lasts,
 * cancelable input events are cancelled when no screen is open, and movement input is cleared.
 */
package Nihil.Mods.horrid_faces.Events;

import Nihil.Mods.horrid_faces.Horrid_faces;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "horrid_faces", value = Dist.CLIENT)
public class CameraEvent {

    /**
     * Starts true, so paralysis freezes the view even before any updateCameraState call.
     */
    private static boolean camParalysis = true;
    private static int lookAtEntityId = -1;
    private static float lastYaw = 0.0f;
    /**
     * The pair 0, 0 doubles as "nothing captured yet". A player whose real angles are exactly 0
     * and 0 simply gets the same values recaptured each frame.
     */
    private static float lastPitch = 0.0f;

    @OnlyIn(Dist.CLIENT)
    public static void updateCameraState(boolean enableLock, int entityId) {
        camParalysis = enableLock;
        lookAtEntityId = entityId;
    }

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        if (lookAtEntityId != -1) {
            Entity target = mc.f_91073_.m_6815_(lookAtEntityId);
            if (target != null) {
                Vec3 playerEyePos = mc.f_91074_.m_146892_();
                Vec3 targetCenterPos = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0, 0);
                Vec3 lookVec = targetCenterPos.m_82546_(playerEyePos).m_82541_();
                // A target straight along +Z gives atan2(1, 0) = 90 degrees minus 90, so yaw 0. A
                // target along -X gives 180 minus 90, so yaw 90.
                double yaw = Math.toDegrees(Math.atan2(lookVec.f_82481_, lookVec.f_82479_)) - 90.0;
                // Pitch is the negated elevation angle, so a target straight above gives -90 and
                // one below gives a positive value.
                double pitch = -Math.toDegrees(Math.atan2(lookVec.f_82480_, new Vec3(lookVec.f_82479_, 0, lookVec.f_82481_).m_82553_()));
                event.setYaw((float) yaw);
                event.setPitch((float) pitch);
            } else {
                // Once the entity can no longer be found, the id is cleared, so the paralysis lock
                // can take over on the next frame.
                lookAtEntityId = -1;
            }
            // Clearing the stored angles makes the paralysis lock capture fresh angles after a
            // look target ends, rather than reusing older ones.
            lastYaw = 0.0f;
            lastPitch = 0.0f;
            return;
        }

        if (mc.f_91074_.m_21023_(Horrid_faces.PARALYSIS.get()) && camParalysis) {
            if (lastYaw == 0.0f && lastPitch == 0.0f) {
                lastYaw = mc.f_91074_.m_146908_();
                lastPitch = mc.f_91074_.m_146909_();
            }
            event.setYaw(lastYaw);
            event.setPitch(lastPitch);
            mc.f_91074_.m_146922_(lastYaw);
            mc.f_91074_.m_146926_(lastPitch);
        } else {
            lastYaw = 0.0f;
            lastPitch = 0.0f;
        }
    }

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onInput(InputEvent event) {
        Minecraft mc = Minecraft.m_91087_();

        // Only block inputs while no screen is open
        if (mc.f_91080_ != null) {
            return;
        }

        if (mc.f_91074_ != null && mc.f_91074_.m_21023_(Horrid_faces.PARALYSIS.get())) {
            // Only cancelable input events are stopped; others pass through even while the player
            // is paralysed.
            if (event.isCancelable()) {
                event.setCanceled(true);
            }
        }
    }

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
        if (event.getEntity().m_21023_(Horrid_faces.PARALYSIS.get())) {
            // Sets both float fields to 0 and all six boolean fields to false on every update
            // while the entity has PARALYSIS, whatever the input held before.
            event.getInput().f_108566_ = 0.0f;
            event.getInput().f_108567_ = 0.0f;
            event.getInput().f_108568_ = false;
            event.getInput().f_108569_ = false;
            event.getInput().f_108570_ = false;
            event.getInput().f_108571_ = false;
            event.getInput().f_108572_ = false;
            event.getInput().f_108573_ = false;
        }
    }
}
