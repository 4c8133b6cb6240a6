/*
 * Lets a paralysed server player shake off paralysis when another living entity damages them.
 */
package Nihil.Mods.horrid_faces.Events;

import Nihil.Mods.horrid_faces.Horrid_faces;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "horrid_faces")
public class ModEventHandlers {
    @SubscribeEvent
    public static void onPlayerDamaged(LivingDamageEvent event) {
        // The event is not cancelled, so the damage still lands; environmental, non-living or
        // self-caused damage leaves the paralysis on.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.m_21023_(Horrid_faces.PARALYSIS.get())) {
                DamageSource source = event.getSource();

                // Being hit by another living entity breaks the paralysis
                if (source.m_7639_() instanceof LivingEntity && source.m_7639_() != player)
                    player.m_21195_(Horrid_faces.PARALYSIS.get());
            }
        }
    }
}
