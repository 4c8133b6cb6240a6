// Stand-in for Minecraft 1.21.1's ResourceManager (not the game): the files of the packs; here the classpath
// (every jar and folder) under assets/ (client) or data/ (server).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    Optional<Resource> getResource(ResourceLocation id);

    Set<String> getNamespaces();

    /**
     * Builds the index once from classpath folders and jars, unlike Minecraft, whose manager reads
     * the enabled resource or data packs.
     */
    static ResourceManager classpath(String root) { return new Classpath(root); }

    final class Classpath implements ResourceManager {
        private final Map<ResourceLocation, Resource> all = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));

        Classpath(String root) {
            try {
                Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources(root);
                while (roots.hasMoreElements()) scan(roots.nextElement(), root);
            } catch (IOException e) {
                throw new RuntimeException("Could not list the " + root + " resources", e);
            }
        }

        private void scan(URL url, String root) throws IOException {
            if (url.getProtocol().equals("file")) {
                Path base;
                try { base = Paths.get(url.toURI()); } catch (Exception e) { return; }
                try (Stream<Path> files = Files.walk(base)) {
                    files.filter(Files::isRegularFile).forEach(f -> add(base.relativize(f).toString().replace('\\', '/'), f));
                }
            } else if (url.getProtocol().equals("jar")) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (!e.isDirectory() && e.getName().startsWith(root + "/")) {
                        String rel = e.getName().substring(root.length() + 1);
                        URL fileUrl = new URL("jar:" + url.getPath().substring(0, url.getPath().indexOf("!/") + 2) + e.getName());
                        put(rel, new Resource(fileUrl));
                    }
                }
            }
        }

        private void add(String rel, Path file) {
            try { put(rel, new Resource(file.toUri().toURL())); } catch (IOException ignored) {}
        }

        private void put(String rel, Resource r) {
            int slash = rel.indexOf('/');
            if (slash <= 0) return;
            ResourceLocation id = ResourceLocation.tryParse(rel.substring(0, slash) + ":" + rel.substring(slash + 1));
            // Where classpath roots share an id the first one scanned keeps it, whereas Minecraft
            // returns the highest-priority pack's resource.
            if (id != null) all.putIfAbsent(id, r);
        }

        @Override
        public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
            Map<ResourceLocation, Resource> found = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
            all.forEach((id, r) -> { if (id.getPath().startsWith(path + "/") && filter.test(id)) found.put(id, r); });
            return found;
        }

        @Override public Optional<Resource> getResource(ResourceLocation id) { return Optional.ofNullable(all.get(id)); }

        @Override
        public Set<String> getNamespaces() {
            Set<String> ns = new TreeSet<>();
            for (ResourceLocation id : all.keySet()) ns.add(id.getNamespace());
            return ns;
        }
    }
}
