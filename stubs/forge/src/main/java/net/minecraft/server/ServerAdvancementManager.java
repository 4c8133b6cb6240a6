// Stand-in for Minecraft 1.20.1's ServerAdvancementManager (not the game): the advancements found in the classpath's data/<ns>/advancements/*.json (criteria names read from the JSON).
package net.minecraft.server;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    /**
     * Reads only each file's criteria names from the classpath; the game loads advancements from
     * data packs and parses triggers, requirements, rewards and parents.
     */
    public ServerAdvancementManager() {
        ClasspathResources.list("data", "advancements", rl -> rl.m_135815_().endsWith(".json")).forEach((rl, res) -> {
            String path = rl.m_135815_().substring("advancements/".length(), rl.m_135815_().length() - ".json".length());
            try (InputStream in = res.open()) {
                ResourceLocation id = new ResourceLocation(rl.m_135827_(), path);
                advancements.put(id, new Advancement(id, criteriaNames(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
            } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
        });
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); } // getAdvancement

    // The keys of the top-level "criteria" object of an advancement JSON.
    static List<String> criteriaNames(String json) {
        List<String> names = new ArrayList<>();
        int i = json.indexOf("\"criteria\"");
        if (i < 0) return names;
        i = json.indexOf('{', i) + 1;
        int depth = 0;
        boolean inString = false; StringBuilder cur = null;
        for (; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) { if (c == '\\') { i++; continue; } if (c == '"') { inString = false; if (depth == 0 && cur != null) { int j = i + 1; while (Character.isWhitespace(json.charAt(j))) j++; if (json.charAt(j) == ':') names.add(cur.toString()); } cur = null; } else if (cur != null) cur.append(c); continue; }
            if (c == '"') { inString = true; cur = new StringBuilder(); }
            else if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') { if (depth-- == 0) break; }
        }
        return names;
    }
}
