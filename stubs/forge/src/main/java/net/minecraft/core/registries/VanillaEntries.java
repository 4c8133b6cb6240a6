// Stand-in host helper (not the game): registers the vanilla blocks, items, sounds, particles, effects and entity types the stand-in world uses.
package net.minecraft.core.registries;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class VanillaEntries {
    private VanillaEntries() {}
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = EntityType.Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("experience_orb");
    public static final EntityType<Zombie> ZOMBIE = EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("zombie");

    /**
     * Registers only these few vanilla entries; the game's registries hold every vanilla block,
     * item, sound, particle, effect and entity type, so any other vanilla id is absent here.
     */
    static void bootstrap() {
        BuiltInRegistries.BLOCK.register(id("air"), Blocks.f_50016_);
        BuiltInRegistries.BLOCK.register(id("stone"), Blocks.f_50069_);
        BuiltInRegistries.BLOCK.register(id("light"), Blocks.f_152480_);
        BuiltInRegistries.BLOCK.register(id("rail"), Blocks.RAIL);
        BuiltInRegistries.BLOCK.register(id("oak_fence"), Blocks.OAK_FENCE);
        BuiltInRegistries.BLOCK.register(id("glass"), Blocks.GLASS);
        BuiltInRegistries.f_257033_.register(id("air"), Items.AIR);
        BuiltInRegistries.f_257033_.register(id("wheat"), Items.f_42405_);
        BuiltInRegistries.f_257033_.register(id("carrot"), Items.f_42619_);
        BuiltInRegistries.f_257033_.register(id("potato"), Items.f_42620_);
        BuiltInRegistries.f_257033_.register(id("pumpkin"), Items.f_42046_);
        BuiltInRegistries.f_257033_.register(id("melon_slice"), Items.f_42575_);
        BuiltInRegistries.f_257033_.register(id("beetroot"), Items.f_42732_);
        BuiltInRegistries.f_257033_.register(id("stone"), Items.STONE);
        BuiltInRegistries.f_257033_.register(id("diamond"), Items.DIAMOND);
        BuiltInRegistries.SOUND_EVENT.register(id("ambient.cave"), SoundEvents.f_11665_);
        BuiltInRegistries.SOUND_EVENT.register(id("entity.ender_dragon.growl"), SoundEvents.f_11894_);
        BuiltInRegistries.SOUND_EVENT.register(id("particle.soul_escape"), SoundEvents.f_12404_);
        BuiltInRegistries.SOUND_EVENT.register(id("entity.villager.no"), SoundEvents.f_12507_);
        BuiltInRegistries.PARTICLE_TYPE.register(id("flame"), ParticleTypes.f_123744_);
        BuiltInRegistries.PARTICLE_TYPE.register(id("large_smoke"), ParticleTypes.f_123755_);
        BuiltInRegistries.MOB_EFFECT.register(id("wither"), MobEffects.f_19615_);
        BuiltInRegistries.MOB_EFFECT.register(id("darkness"), MobEffects.f_216964_);
        BuiltInRegistries.ENTITY_TYPE.register(id("player"), Player.TYPE);
        BuiltInRegistries.ENTITY_TYPE.register(id("experience_orb"), EXPERIENCE_ORB);
        BuiltInRegistries.ENTITY_TYPE.register(id("zombie"), ZOMBIE);
    }
    private static ResourceLocation id(String path) { return new ResourceLocation("minecraft", path); }
}
