package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Registry.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client-only view and input lock, driven by the paralysis effect and a server-chosen entity to
 * look at.
 */
@EventBusSubscriber(modid = "face_of_horror", value = Dist.CLIENT)
public class CameraEvent {
    private static boolean camParalysis = true;
    /**
     * -1 means no forced look target; 0 in the angle fields below means "not captured".
     */
    private static int lookAtEntityId = -1;

    private static float lastYaw = 0;
    private static float lastPitch = 0;

    @OnlyIn(Dist.CLIENT)
    public static void updateCameraState(boolean enableLock, int entityId) {
        camParalysis = enableLock;
        lookAtEntityId = entityId;
    }

    /** Manages the paralysis cam-lock and entity targeting **/
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();

        // Ensure we have a player/level before proceeding
        if (mc.player == null || mc.level == null) return;

        // Targeted entity logic
        if (lookAtEntityId != -1) {
            Entity target = mc.level.getEntity(lookAtEntityId);
            if (target != null) {
                Vec3 playerEyePos = mc.player.getEyePosition();
                Vec3 targetCenterPos = target.position().add(0, target.getBbHeight() / 2.0, 0);
                Vec3 lookVec = targetCenterPos.subtract(playerEyePos).normalize();

                // Calculate Yaw (Horizontal) - Subtracting 90 degrees to align forward vector with Minecraft's 0-degree
                double yaw = Math.toDegrees(Math.atan2(lookVec.z, lookVec.x)) - 90;

                // Calculate Pitch (Vertical) - Negative to correct the flip from flat to up
                double horizontalDist = new Vec3(lookVec.x, 0, lookVec.z).length();
                // Minecraft pitch is positive when looking down, so a target above the eye gives a
                // negative pitch.
                double pitch = -Math.toDegrees(Math.atan2(lookVec.y, horizontalDist));

                event.setYaw((float) yaw);
                event.setPitch((float) pitch);
            } else {
                // Entity is gone, release the target
                lookAtEntityId = -1;
            }

            // Reset the paralysis locks when here
            lastYaw = 0;
            // Clearing these makes paralysis capture fresh angles after the look target is
            // released.
            lastPitch = 0;
            return;
        }

        // Paralysis logic
        if (mc.player.hasEffect(ModEffects.PARALYSIS) && camParalysis) {
            // Capture the angles only once when the paralysis begins
            if (lastYaw == 0 && lastPitch == 0) {
                lastYaw = mc.player.getYRot();
                lastPitch = mc.player.getXRot();
            }
            // Force the camera to stay at these angles
            event.setYaw(lastYaw);
            event.setPitch(lastPitch);

            // Force the player's internal rotation so they can't "reset" the view
            mc.player.setYRot(lastYaw);
            // Setting the player's own rotation stops mouse movement from building up while the
            // camera is held.
            mc.player.setXRot(lastPitch);
        } else {
            // Reset when effect is gone so the player can look around again
            lastYaw = 0;
            lastPitch = 0;
        }
    }
    /** Blocks interaction keys while paralysed **/
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onInteractionKeyMapping(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.hasEffect(ModEffects.PARALYSIS)) {
            // Cancel "Place Block" (Right Click)
            // Cancel "Attack/Break" (Left Click)
            event.setCanceled(true);
        }
    }
    /** Blocks mouse buttons while paralysed **/
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onMouse(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.getInstance();

        // Only block if NO GUI is open
        if (mc.screen == null && mc.player != null) {
            if (mc.player.hasEffect(ModEffects.PARALYSIS)) {
                event.setCanceled(true);
            }
        }
    }
    /** Blocks mouse scrolling while paralysed **/
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen == null && mc.player != null) {
            if (mc.player.hasEffect(ModEffects.PARALYSIS)) {
                event.setCanceled(true);
            }
        }
    }
    /** Blocks movement input while paralysed **/
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
        // Only affect the client-side player
        if (event.getEntity().hasEffect(ModEffects.PARALYSIS)) {

            // Overwrite the input fields directly
            event.getInput().leftImpulse = 0;      // Strafe
            event.getInput().forwardImpulse = 0;   // Forward/Backward

            // Lock WASD and Movement Booleans
            event.getInput().up = false;
            event.getInput().down = false;
            event.getInput().left = false;
            event.getInput().right = false;

            // Disable jumping and sneaking
            event.getInput().jumping = false;
            event.getInput().shiftKeyDown = false;
        }
    }
}
