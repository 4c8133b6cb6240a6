// Stand-in for Minecraft 1.20.1's ItemStack (not the game): an item and a count.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0); // EMPTY
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; } // getItem
    public boolean m_41619_() { return item == Items.AIR || count <= 0; } // isEmpty
    public boolean m_150930_(Item i) { return m_41720_() == i; } // is
    public void m_41774_(int n) { count -= n; } // shrink
    @Override public String toString() { return m_41619_() ? "empty" : count + " " + item; }
}
