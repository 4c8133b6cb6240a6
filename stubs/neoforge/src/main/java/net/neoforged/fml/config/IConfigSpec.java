// Stand-in for NeoForge 21.1's IConfigSpec (not the loader): a spec the loader loads from a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Host: opens (or creates) the file, corrects it against the spec, saves it if anything changed. */
    ILoadedConfig load(Path file);

    interface ILoadedConfig {
        void save();
    }
}
