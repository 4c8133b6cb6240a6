// Stand-in for Forge 47's ModConfig (not the loader): one registered config of a mod and its TOML file
// <gameDir>/config/<modid>-<type>.toml.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.standin.Out;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.*;
import java.util.Locale;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    private CommentedFileConfig data;
    private String lastSeen;

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public Type getType() { return type; }
    public String getFileName() { return fileName; }
    public String getModId() { return container.getModId(); }

    public void save() {
        data.save();
    }

    /** Host: reads (or creates) the file, puts wrong values right, attaches it to the spec and posts Loading. */
    public void load(Path dir) {
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Path file = dir.resolve(fileName);
        Config.setInsertionOrderPreserved(true); // sections and values keep the spec's order in the file
        data = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder()
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY).build();
        data.load();
        if (spec.correct(data) > 0) data.save();
        spec.setConfig(data);
        lastSeen = read();
        Out.line("config " + type + " loaded from " + file + ": " + spec.describe());
        container.getEventBus().post(new ModConfigEvent.Loading(this));
    }

    /** Host, as Forge's file watcher: when the file was written since last seen (saved by the mod or edited), reloads it and posts Reloading. */
    public boolean checkFile() {
        String now = read();
        if (data == null || now.isEmpty() || now.equals(lastSeen)) return false; // a file deleted is no edit to load
        data.load();
        if (spec.correct(data) > 0) data.save();
        lastSeen = read();
        Out.line("config " + type + " saved to " + data.getNioPath().getFileName() + ": " + spec.describe());
        container.getEventBus().post(new ModConfigEvent.Reloading(this));
        return true;
    }

    private String read() {
        try {
            return data == null || !Files.exists(data.getNioPath()) ? "" : Files.getLastModifiedTime(data.getNioPath()) + Files.readString(data.getNioPath());
        } catch (IOException e) {
            return "";
        }
    }
}
