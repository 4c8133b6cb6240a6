// Stand-in for Forge 47's Dist (not the loader): the physical side a class or call belongs to.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
