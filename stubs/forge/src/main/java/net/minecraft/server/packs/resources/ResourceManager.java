// Stand-in for Minecraft 1.20.1's ResourceManager (not the game): lists resources of the client (assets) or server (data) packs.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.util.Map;
import java.util.function.Predicate;

public interface ResourceManager {
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter); // listResources

    // The resources on the classpath under assets/ (client) or data/ (server).
    static ResourceManager classpath(String type) { return (path, filter) -> ClasspathResources.list(type, path, filter); }
}
