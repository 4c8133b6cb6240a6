// Stand-in for Minecraft 1.20.1's BlockEntityRenderers (not the game): the registered renderer providers per block entity type.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BlockEntityRenderers {
    private BlockEntityRenderers() {}
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends BlockEntity> void m_173590_(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) { PROVIDERS.put(type, provider); } // register
    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers() { return PROVIDERS; }
}
