// Stand-in for Minecraft 1.20.1's ChatFormatting (not the game): chat colours and styles.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, RED, GOLD, YELLOW, GREEN, AQUA, GRAY, WHITE, BOLD;

    public boolean isColor() { return this != BOLD; }
    public String lowerName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
