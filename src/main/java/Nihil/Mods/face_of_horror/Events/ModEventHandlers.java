package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Registry.ModEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Handlers for various game events related to mod mechanics.
 */
@EventBusSubscriber(modid = "face_of_horror")
public class ModEventHandlers {

    /**
     * Removes paralysis if the player is attacked by an entity.
     */
    @SubscribeEvent
    public static void onPlayerDamaged(LivingDamageEvent.Post event) {
        // Only server-side players are handled. Other living entities with paralysis keep it when
        // hit.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Logic for removing paralysis
            if (player.hasEffect(ModEffects.PARALYSIS)) {
                var source = event.getSource();
                var attacker = source.getEntity();

                // Paralysis ends only when a different living entity causes the damage, counting
                // the shooter of a projectile as well. Falls, the environment and self-inflicted
                // damage leave it in place.
                if (attacker instanceof LivingEntity && attacker != player) {
                    player.removeEffect(ModEffects.PARALYSIS);
                }
            }
        }
    }
}
