// Stand-in for Forge 47's IEventBus (not the loader): register listeners, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class binds its static @SubscribeEvent methods, an object its instance ones; a second register of the same target is ignored. */
    void register(Object target);
    <T extends Event> void addListener(Consumer<T> consumer);
    /** Returns true when the event was canceled. */
    boolean post(Event event);
}
