// Stand-in for Minecraft 1.20.1's Items (not the game): the crops the port asks for, and a few others the console can give.
package net.minecraft.world.item;

public final class Items {
    private Items() {}
    public static final Item AIR = new Item();
    public static final Item f_42405_ = new Item(); // WHEAT
    public static final Item f_42619_ = new Item(); // CARROT
    public static final Item f_42620_ = new Item(); // POTATO
    /**
     * A plain Item; the game's is a BlockItem.
     */
    public static final Item f_42046_ = new Item(); // PUMPKIN
    public static final Item f_42575_ = new Item(); // MELON_SLICE
    public static final Item f_42732_ = new Item(); // BEETROOT
    public static final Item STONE = new Item();
    public static final Item DIAMOND = new Item();
}
