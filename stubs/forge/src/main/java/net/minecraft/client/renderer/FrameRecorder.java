// Stand-in host helper (not the game): records what a frame drew (per renderer: render type, texture, vertices) so it can be printed and tested.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.RecordedVertex;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FrameRecorder {
    private FrameRecorder() {}
    public record Draw(String owner, String what, List<RecordedVertex> vertices) {
        @Override public String toString() { return owner + " -> " + what + (vertices.isEmpty() ? "" : " " + vertices.size() + " vertices " + vertices); }
    }
    private static List<Draw> current = new ArrayList<>();
    private static String owner = "frame";

    public static void begin() { current = new ArrayList<>(); owner = "frame"; }
    public static List<Draw> end() { List<Draw> d = current; current = new ArrayList<>(); return d; }
    public static void owner(String o) { owner = o; }
    public static void draw(String what, List<RecordedVertex> vertices) { current.add(new Draw(owner, what, vertices)); }
    public static void note(String what) { current.add(new Draw(owner, what, List.of())); }

    // A buffer source whose consumers are recorded as draws when flushed.
    public static final class Buffers implements MultiBufferSource {
        private final Map<RenderType, RecordingVertexConsumer> buffers = new LinkedHashMap<>();
        @Override public VertexConsumer m_6299_(RenderType type) { return buffers.computeIfAbsent(type, t -> new RecordingVertexConsumer()); }
        public void flush() {
            buffers.forEach((t, c) -> { if (!c.vertices.isEmpty()) draw(t.toString(), List.copyOf(c.vertices)); });
            buffers.clear();
        }
    }
}
