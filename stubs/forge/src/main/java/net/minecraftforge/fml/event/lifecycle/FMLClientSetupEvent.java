// Stand-in for Forge 47's FMLClientSetupEvent (not the loader): client-only setup after common setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {}
