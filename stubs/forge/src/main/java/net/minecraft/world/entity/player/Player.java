// Stand-in for Minecraft 1.20.1's Player (not the game): a named living entity with abilities.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.standin.Out;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class Player extends LivingEntity {
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }

    public static final EntityType<Player> TYPE = new EntityType<>((t, l) -> { throw new UnsupportedOperationException("players are not spawned from their type"); },
            net.minecraft.world.entity.MobCategory.MISC, net.minecraft.world.entity.EntityDimensions.m_20398_(0.6F, 1.8F), 32, 2, false);
    private final String name;
    private final Abilities abilities = new Abilities();

    protected Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 1.62 for every pose; the game uses 1.27 when crouching and 0.4 when swimming, fall-flying or
     * spin-attacking.
     */
    @Override public float m_20236_(net.minecraft.world.entity.Pose pose) { return 1.62F; }
    public Abilities m_150110_() { return abilities; } // getAbilities
    /**
     * Always false here; the game answers from the player's game mode.
     */
    public boolean m_7500_() { return false; } // isCreative
    @Override public Component m_7755_() { return Component.m_237113_(name); }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    public String name() { return name; }
    public GameProfile m_36316_() { return new GameProfile(uuid, name); } // getGameProfile

    // Shows a message in chat or on the action bar of this player's client.
    public void m_5661_(Component message, boolean actionBar) { Out.line((actionBar ? "[actionbar] " : "[chat] ") + MutableComponent.describe(message)); } // displayClientMessage
}
