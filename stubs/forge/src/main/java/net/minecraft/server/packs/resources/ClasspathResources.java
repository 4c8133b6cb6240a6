// Stand-in host helper (not the game): lists <type>/<namespace>/<path>/** files of every classpath root (directories and jars), as the mod's resource packs.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClasspathResources {
    private ClasspathResources() {}

    public static Map<ResourceLocation, Resource> list(String type, String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : ClasspathResources.class.getClassLoader();
            Enumeration<URL> roots = cl.getResources(type);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    Path dir = Paths.get(root.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile).forEach(f -> add(out, dir.relativize(f).toString().replace('\\', '/'), path, filter, f.toUri()));
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry je = e.nextElement();
                        if (!je.isDirectory() && je.getName().startsWith(type + "/")) add(out, je.getName().substring(type.length() + 1), path, filter, cl.getResource(je.getName()).toURI());
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot list " + type + " resources", e);
        }
        return out;
    }

    private static void add(Map<ResourceLocation, Resource> out, String rel, String path, Predicate<ResourceLocation> filter, java.net.URI uri) {
        int slash = rel.indexOf('/');
        if (slash < 0) return;
        String ns = rel.substring(0, slash), p = rel.substring(slash + 1);
        if (!p.startsWith(path + "/") || !ns.matches("[a-z0-9_.-]+") || !p.matches("[a-z0-9/._-]+")) return;
        ResourceLocation rl = new ResourceLocation(ns, p);
        if (filter.test(rl)) {
            try { out.putIfAbsent(rl, new Resource(uri.toURL())); } catch (java.net.MalformedURLException e) { throw new IllegalStateException(e); }
        }
    }
}
