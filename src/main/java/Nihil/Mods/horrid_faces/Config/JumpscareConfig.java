/*
 * Defines two Forge config specs: a server spec for jumpscare timing and feature toggles, and a
 * client spec for a texture-selection table. Each spec is made in a static initializer. One
 * builder is passed to a constructor that defines entries inside a pushed section and pops it, and
 * then the spec is built from that same builder. Callers read the public value fields. Static
 * helpers test the moon state and convert minutes or seconds to ticks at 20 per second.
 */
package Nihil.Mods.horrid_faces.Config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;

public final class JumpscareConfig {

    public static final ServerConfig SERVER;
    public static final ForgeConfigSpec SERVER_SPEC;

    static {
        // The constructor must run before build(), since each define call registers its entry on
        // this builder; building first would leave these values out of the spec.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        SERVER = new ServerConfig(builder);
        SERVER_SPEC = builder.build();
    }

    private JumpscareConfig() {
    }

    // --- Server-Side Configuration ---
    public static class ServerConfig {
        // Timing
        public final ForgeConfigSpec.IntValue defaultIntervalMinutes;
        public final ForgeConfigSpec.IntValue fullMoonIntervalMinutes;
        public final ForgeConfigSpec.IntValue variationSeconds;
        public final ForgeConfigSpec.IntValue effectTime;

        // Features
        public final ForgeConfigSpec.BooleanValue increaseIntervalWithDays;
        public final ForgeConfigSpec.BooleanValue applyParalysis;
        public final ForgeConfigSpec.BooleanValue allowEvent; // Harvest Moon Event toggle
        public final ForgeConfigSpec.BooleanValue playSounds; // Whether ambient sounds should play

        public static final int SURFACE_Y_LEVEL = 63;
        public static final float MIN_SKY_BRIGHTNESS = 0.6f;
        public static final int INITIAL_DELAY_SECONDS = 240; // 4 minutes


        /**
         * Package-private, so only the static initializer creates SERVER; every entry defined
         * between this push and the closing pop sits under "jumpscare_timing".
         */
        ServerConfig(ForgeConfigSpec.Builder builder) {
            builder.comment("Horrid Faces Jumpscare Settings")
                    .push("jumpscare_timing");

            // Range 1 to 60 minutes; the default of 7 becomes 8400 ticks through minutesToTicks.
            defaultIntervalMinutes = builder
                    .comment("Base interval between jumpscares in minutes")
                    .defineInRange("defaultIntervalMinutes", 7, 1, 60);

            fullMoonIntervalMinutes = builder
                    .comment("Interval between jumpscares during full moon in minutes")
                    .defineInRange("fullMoonIntervalMinutes", 2, 1, 20);

            variationSeconds = builder
                    .comment("Random variation applied to intervals in seconds (+/-)")
                    .defineInRange("variationSeconds", 30, 0, 60);

            // Stored under the key "effectTimeTicks", not the field name; the value is already in
            // ticks, and 12000 is ten minutes at 20 ticks per second.
            effectTime = builder
                    .comment("Time in ticks of the paralysis effect")
                    .defineInRange("effectTimeTicks", 40, 0, 12000);

            increaseIntervalWithDays = builder
                    .comment("Whether the interval should increase by 10% each day")
                    .define("increaseIntervalWithDays", true);

            applyParalysis = builder
                    .comment("Whether paralysis effect should be applied to the player")
                    .define("applyParalysis", true);

            // The key is "HarvestMoonEvent" and the default is false, so the event stays off
            // unless the file enables it.
            allowEvent = builder
                    .comment("Whether the Spirit of the Harvest Moon event can occur")
                    .define("HarvestMoonEvent", false);

            playSounds = builder
                    .comment("Whether ambient sounds should play")
                    .define("playSounds", true);

            builder.pop();
        }

        public static boolean isFullMoon(Level level) {
            // True only when m_46941_() returns 0 and m_46461_() returns false.
            return level.m_46941_() == 0 && !level.m_46461_();
        }

        public static boolean isHarvestMoonEventEnabled() {
            // Any IllegalStateException from reading the value yields false, so callers can query
            // this without their own try block.
            try {
                return SERVER.allowEvent.get();
            } catch (IllegalStateException e) {
                return false; // Config not loaded yet
            }
        }

        // Helper methods
        public static int minutesToTicks(int minutes) {
            // Example: 7 minutes gives 7 * 60 * 20 = 8400 ticks; the config ranges keep results
            // far below int overflow.
            return minutes * 60 * 20;
        }

        public static int secondsToTicks(int seconds) {
            // Example: the default 30-second variation gives 600 ticks.
            return seconds * 20;
        }
    }

    // --- Client-Side Texture Configuration ---
    public static final class ClientConfig {

        public static final ForgeConfigSpec CLIENT_SPEC;
        public static final ConfigEntries ENTRIES;

        static {
            // Follows the same builder-then-build order as the server spec, and runs when
            // ClientConfig is first initialized.
            ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
            ENTRIES = new ConfigEntries(builder);
            CLIENT_SPEC = builder.build();
        }

        public static class ConfigEntries {
            public final ForgeConfigSpec.ConfigValue<UnmodifiableConfig> enabledTextures;

            ConfigEntries(ForgeConfigSpec.Builder builder) {
                builder.push("texture_selection");

                // Provide a default in-memory config
                Config defaultConfig = Config.inMemory();

                enabledTextures = builder
                        .comment("Enabled textures (client-only). Keys are full ResourceLocations.")
                        .define("enabledTextures", defaultConfig, v -> v instanceof UnmodifiableConfig);

                builder.pop();
            }
        }
    }
}
