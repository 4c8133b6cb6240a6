// Stand-in for Forge 47's FMLEnvironment (not the loader): the stand-in is the physical client.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * This is always the client here, while Forge sets it at launch.
     */
    public static final Dist dist = Dist.CLIENT;
}
