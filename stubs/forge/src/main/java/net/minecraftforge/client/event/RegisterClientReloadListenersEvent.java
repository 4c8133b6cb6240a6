// Stand-in for Forge 47's RegisterClientReloadListenersEvent (not the loader): mods add listeners to the client's resource reload.
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.standin.Out;

public class RegisterClientReloadListenersEvent extends Event {
    public void registerReloadListener(PreparableReloadListener listener) {
        Minecraft.m_91087_().addReloadListener(listener);
        // Forge prints nothing when registering.
        Out.line("registered reload listener " + listener.getClass().getName());
    }
}
