// Stand-in for NeoForge 21.1's RegisterEvent (not the loader): fired on the mod bus once per registry in the registry phase.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Has no register methods, unlike NeoForge's RegisterEvent.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final String name;
    private final Registry<?> registry;

    public RegisterEvent(String name, Registry<?> registry) {
        this.name = name;
        this.registry = registry;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** Host: the registry's short name for the start log (block, item, ...). */
    public String registryName() {
        return name;
    }
}
