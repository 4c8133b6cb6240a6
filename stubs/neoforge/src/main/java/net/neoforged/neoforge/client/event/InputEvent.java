// Stand-in for NeoForge 21.1's InputEvent (not the loader): mouse and key-mapping input, each cancellable before it acts.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public abstract static class MouseButton extends InputEvent {
        private final int button;

        protected MouseButton(int button) {
            this.button = button;
        }

        public int getButton() {
            return button;
        }

        public static class Pre extends MouseButton implements ICancellableEvent {
            public Pre(int button) {
                super(button);
            }
        }
    }

    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return scrollDeltaY;
        }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final boolean attack;
        private final InteractionHand hand;

        public InteractionKeyMappingTriggered(boolean attack, InteractionHand hand) {
            this.attack = attack;
            this.hand = hand;
        }

        public boolean isAttack() {
            return attack;
        }

        public boolean isUseItem() {
            return !attack;
        }

        public InteractionHand getHand() {
            return hand;
        }
    }
}
