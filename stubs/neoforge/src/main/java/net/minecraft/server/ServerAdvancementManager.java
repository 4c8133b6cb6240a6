// Stand-in for Minecraft 1.21.1's ServerAdvancementManager (not the game): the advancements found in the
// classpath data packs (data/<ns>/advancement/**.json), with the names of their criteria.
package net.minecraft.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager(ResourceManager data) {
        for (Map.Entry<ResourceLocation, Resource> e : data.listResources("advancement", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(e.getKey().getNamespace(), path.substring("advancement/".length(), path.length() - 5));
            try (InputStream in = e.getValue().open()) {
                advancements.put(id, new AdvancementHolder(id, criteriaNames(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
            } catch (Exception ex) {
                net.neoforged.standin.Out.line("Couldn't load advancement " + id + ": " + ex);
            }
        }
    }

    @Nullable public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }

    /**
     * Only the criteria names are read here, by scanning the text; Minecraft decodes the whole
     * advancement, with its parent, display, rewards, requirements and triggers.
     */
    static List<String> criteriaNames(String json) {
        List<String> names = new ArrayList<>();
        int i = json.indexOf("\"criteria\"");
        if (i < 0) return names;
        i = json.indexOf('{', i) + 1;
        int depth = 0;
        for (; i > 0 && i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                int end = json.indexOf('"', i + 1);
                while (json.charAt(end - 1) == '\\') end = json.indexOf('"', end + 1);
                if (depth == 0 && json.substring(end + 1).stripLeading().startsWith(":")) names.add(json.substring(i + 1, end));
                i = end;
            } else if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') { if (depth-- == 0) break; }
        }
        return names;
    }
}
