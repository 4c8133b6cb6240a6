/*
 * Defines a harmful status effect that, on every tick and only on the server, zeroes a player's
 * horizontal velocity but keeps its vertical motion.
 */
package Nihil.Mods.face_of_horror.Effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ParalysisEffect extends MobEffect {
    public ParalysisEffect() {
        super(MobEffectCategory.HARMFUL, 0x7E7E7E);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // The client side does nothing, and returning true keeps the effect active instead of
        // ending it.
        if (entity.level().isClientSide) return true;

        // Only players are held in place; other living entities keep moving.
        if (entity instanceof Player player) {
            Vec3 motion = player.getDeltaMovement();
            player.setDeltaMovement(0, motion.y, 0); // Lock movement
            // Marks the velocity as changed so the server sends the new motion to the player's
            // client.
            player.hurtMarked = true;
        }

        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int tick, int amplifier) {
        return true; // Runs every tick
    }
}
