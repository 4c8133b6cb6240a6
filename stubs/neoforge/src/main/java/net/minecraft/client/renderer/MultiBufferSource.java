// Stand-in for Minecraft 1.21.1's MultiBufferSource (not the game): a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final List<Draw> draws = new ArrayList<>();
        private String currentSource = "world";

        public void setSource(String source) { currentSource = source; }

        /**
         * Every call starts a new recorded draw, whereas the game's BufferSource reuses one
         * builder per render type until its batch ends.
         */
        @Override
        public VertexConsumer getBuffer(RenderType type) {
            BufferBuilder b = new BufferBuilder(type.mode(), type.format());
            draws.add(new Draw(currentSource, type.toString(), b));
            return b;
        }

        public void addDraw(Draw draw) { draws.add(draw); }

        public List<Draw> draws() { return draws; }
    }

    record Draw(String source, String state, BufferBuilder buffer) {
        @Override public String toString() {
            StringBuilder b = new StringBuilder("draw " + source + " " + state + " " + buffer.vertices().size() + " vertices:");
            for (BufferBuilder.Vertex v : buffer.vertices()) b.append(' ').append(v);
            return b.toString();
        }
    }
}
