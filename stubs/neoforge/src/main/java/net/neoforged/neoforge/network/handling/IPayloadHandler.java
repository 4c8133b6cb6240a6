// Stand-in for NeoForge 21.1's IPayloadHandler (not the loader).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
