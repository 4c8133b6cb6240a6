// Stand-in for Minecraft 1.20.1's EntityRenderers (not the game): the registered renderer providers per entity type.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EntityRenderers {
    private EntityRenderers() {}
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) { PROVIDERS.put(type, provider); } // register
    public static Map<EntityType<?>, EntityRendererProvider<?>> providers() { return PROVIDERS; }
}
