// Stand-in for Forge 47's FMLPaths (not the loader): the game dir set by the launcher, and its config dir.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path gameDir = Path.of("run");

    public Path get() { return this == GAMEDIR ? gameDir : gameDir.resolve("config"); }

    public static void setGameDir(Path dir) { gameDir = dir.toAbsolutePath().normalize(); }
}
