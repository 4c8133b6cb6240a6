// Stand-in for Minecraft 1.21.1's ItemStack (not the game): a count of one item.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    public ItemStack(Item item) { this(item, 1); }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean is(Item i) { return getItem() == i; }
    public void shrink(int n) { if (this != EMPTY) count -= n; }
    @Override public String toString() { return getCount() + " " + getItem(); }
}
