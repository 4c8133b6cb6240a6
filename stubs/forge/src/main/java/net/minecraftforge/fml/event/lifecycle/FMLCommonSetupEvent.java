// Stand-in for Forge 47's FMLCommonSetupEvent (not the loader): setup on both sides after the registries are filled.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {}
