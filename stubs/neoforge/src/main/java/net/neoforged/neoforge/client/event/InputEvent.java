// Stand-in for NeoForge 21.1's InputEvent (not the loader): mouse and key-mapping input, each cancellable before it acts.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public abstract static class MouseButton extends InputEvent {
        public static class Pre extends MouseButton implements ICancellableEvent {
        }
    }

    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final boolean attack;

        public InteractionKeyMappingTriggered(boolean attack) {
            this.attack = attack;
        }

        public boolean isAttack() {
            return attack;
        }
    }
}
