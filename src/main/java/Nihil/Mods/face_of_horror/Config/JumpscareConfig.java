/*
 * Declares the NeoForge config specs: a server spec with jumpscare timing, effect and toggle
 * values, plus tick conversion helpers and a night full-moon check, and a client spec holding a
 * map of enabled textures. Each spec is built in a static initializer that passes one builder to a
 * holder's constructor, which defines the values, and then calls build(). The holder must
 * therefore be created before build() runs.
 */
package Nihil.Mods.face_of_horror.Config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class JumpscareConfig {

    public static final ServerConfig SERVER;
    public static final ModConfigSpec SERVER_SPEC;

    static {
        // The holder is constructed before build() so that its defined values are part of the
        // built spec.
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        SERVER = new ServerConfig(builder);
        SERVER_SPEC = builder.build();
    }

    private JumpscareConfig() {}


    public static class ServerConfig {
        public final ModConfigSpec.IntValue defaultIntervalMinutes;
        public final ModConfigSpec.IntValue fullMoonIntervalMinutes;
        public final ModConfigSpec.IntValue variationSeconds;
        public final ModConfigSpec.IntValue effectTime;
        public final ModConfigSpec.BooleanValue increaseIntervalWithDays;
        public final ModConfigSpec.BooleanValue applyParalysis;
        public final ModConfigSpec.BooleanValue allowEvent;
        public final ModConfigSpec.BooleanValue playSounds;

        /**
         * These constants are fixed in code and are not written to or read from the config file.
         */
        public static final int SURFACE_Y_LEVEL = 63;
        public static final float MIN_SKY_BRIGHTNESS = 0.6f;
        public static final int INITIAL_DELAY_SECONDS = 240;

        ServerConfig(ModConfigSpec.Builder builder) {
            // Every key defined below sits under the jumpscare_timing section until the pop at the
            // end of the constructor.
            builder.comment("Face of Horror Jumpscare Settings").push("jumpscare_timing");

            defaultIntervalMinutes = builder
                    .comment("Base interval between jumpscares in minutes")
                    .defineInRange("defaultIntervalMinutes", 7, 1, 60);

            fullMoonIntervalMinutes = builder
                    .comment("Interval between jumpscares during full moon in minutes")
                    .defineInRange("fullMoonIntervalMinutes", 2, 1, 20);

            variationSeconds = builder
                    .comment("Random variation applied to intervals in seconds (+/-)")
                    .defineInRange("variationSeconds", 30, 0, 60);

            // The stored key is effectTimeTicks, not the field name; the maximum of 12000 ticks is
            // 600 seconds at 20 ticks per second.
            effectTime = builder
                    .comment("Time in ticks of the paralysis effect")
                    .defineInRange("effectTimeTicks", 40, 0, 12000);

            increaseIntervalWithDays = builder
                    .comment("Whether the interval should increase by 10% each day")
                    .define("increaseIntervalWithDays", true);

            applyParalysis = builder
                    .comment("Whether paralysis effect should be applied to the player")
                    .define("applyParalysis", true);

            // The file key is HarvestMoonEvent, which differs from the field name allowEvent.
            allowEvent = builder
                    .comment("Whether Harvest Moon Event should be occur")
                    .define("HarvestMoonEvent", true);

            playSounds = builder
                    .comment("Whether ambient sounds should play")
                    .define("playSounds", true);

            builder.pop();
        }

        // Moon phase 0 is the full moon
        public static boolean isFullMoon(Level level) {
            // A full-moon phase during the day returns false, because both conditions must hold.
            return level.getMoonPhase() == 0 && !level.isDay();
        }

        public static int minutesToTicks(int minutes) {
            // For example, 7 minutes gives 7 * 60 * 20 = 8400 ticks.
            return minutes * 60 * 20;
        }

        public static int secondsToTicks(int seconds) {
            // For example, 30 seconds gives 600 ticks.
            return seconds * 20;
        }
    }


    public static final class ClientConfig {
        public static final ModConfigSpec CLIENT_SPEC;
        public static final ConfigEntries ENTRIES;

        static {
            final ModConfigSpec.Builder b = new ModConfigSpec.Builder();
            ENTRIES = new ConfigEntries(b);
            CLIENT_SPEC = b.build();
        }

        /**
         * Config entry holding a per-texture enable map.
         * Key: full ResourceLocation string
         */
        public static class ConfigEntries {
            public final ModConfigSpec.ConfigValue<UnmodifiableConfig> enabledTextures;

            ConfigEntries(ModConfigSpec.Builder b) {
                b.push("texture_selection");

                // The default is an empty in-memory config, so the map starts with no entries.
                Config defaultConfig = Config.inMemory();

                enabledTextures = b.comment(
                                "Enabled textures (client-only). Keys are full ResourceLocations."
                        )
                        .define("enabledTextures", defaultConfig,
                                v -> v instanceof UnmodifiableConfig);

                b.pop();
            }
        }
    }
}
