// Stand-in for Minecraft 1.21.1's Items (not the game): the vanilla items the port and the console use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /**
     * Only these items exist here, unlike the game's full list.
     */
    public static final Item AIR = register("air");
    public static final Item WHEAT = register("wheat");
    public static final Item CARROT = register("carrot");
    public static final Item POTATO = register("potato");
    public static final Item PUMPKIN = register("pumpkin");
    public static final Item MELON_SLICE = register("melon_slice");
    public static final Item BEETROOT = register("beetroot");
    public static final Item APPLE = register("apple");
    public static final Item STONE = register("stone");
    public static final Item GLASS = register("glass");
    public static final Item RAIL = register("rail");
    public static final Item OAK_FENCE = register("oak_fence");

    private Items() {}
    public static void bootstrap() {}

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
