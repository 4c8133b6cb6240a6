// Stand-in for NeoForge 21.1's FMLEnvironment (not the loader): the stand-in is always the physical client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Always CLIENT in this stub; in NeoForge the loader sets it to the side actually running.
     */
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
