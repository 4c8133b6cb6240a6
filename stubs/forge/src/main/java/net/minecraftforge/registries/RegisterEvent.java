// Stand-in for Forge 47's RegisterEvent (not the loader): the registry phase, posted on the mod bus once per registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    /**
     * kind exists only in this stub, and the event has no register method, unlike Forge's.
     */
    private final String kind;

    /** kind: a plain name of the registry for the printed lines ("block", "sound event"...). */
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, String kind) {
        this.registryKey = registryKey;
        this.kind = kind;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }
    public String kind() { return kind; }
}
