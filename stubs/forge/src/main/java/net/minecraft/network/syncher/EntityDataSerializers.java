// Stand-in for Minecraft 1.20.1's EntityDataSerializers (not the game).
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple(); // INT
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.simple(); // FLOAT
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.simple(); // STRING
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple(); // BOOLEAN
}
