// Stand-in for Minecraft 1.21.1's EntityRenderers (not the game): the renderer provider of each entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
        // Printing each registration is done only by this stub; the game just stores the provider.
        net.neoforged.standin.Out.line("registered entity renderer " + net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type));
    }

    @Nullable public static EntityRendererProvider<?> get(EntityType<?> type) { return PROVIDERS.get(type); }
}
