/*
 * Defines a harmful effect that, while active, zeroes a player's horizontal velocity each tick and
 * keeps the vertical part, so falling still works.
 */
package Nihil.Mods.horrid_faces.Effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ParalysisEffect extends MobEffect {

    /**
     * 0x7E7E7E is the effect's color.
     */
    public ParalysisEffect() {
        super(MobEffectCategory.HARMFUL, 0x7E7E7E);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Other living entities are left untouched.
        if (entity instanceof Player player) {
            // Cancel any horizontal movement, keep vertical velocity
            player.m_20334_(0, player.m_20184_().f_82480_, 0);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true; // Apply effect every tick
    }

}
