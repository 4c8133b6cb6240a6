// Stand-in for NeoForge 21.1's RegisterClientReloadListenersEvent (not the loader): listeners join the client's resource reloads.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.standin.Out;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    public void registerReloadListener(PreparableReloadListener listener) {
        Minecraft.getInstance().addReloadListener(listener);
        Out.line("registered reload listener " + listener.getClass().getName());
    }
}
