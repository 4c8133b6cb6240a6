// Stand-in for NeoForge 21.1's ModConfigSpec (not the loader): typed config values over a night-config TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.standin.Out;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedFileConfig file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(v -> v.spec = this);
    }

    @Override
    public ILoadedConfig load(Path path) {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (file != null) file.close();
        boolean existed = Files.exists(path);
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        file.load();
        boolean changed = !existed;
        for (ConfigValue<?> value : values) {
            Object raw = file.get(value.path);
            Object fixed = value.correct(raw);
            if (!Objects.equals(raw, fixed)) {
                file.set(value.path, fixed);
                changed = true;
            }
            if (value.comment != null) file.setComment(value.path, value.comment);
        }
        sectionComments.forEach((p, c) -> file.setComment(p, c));
        if (changed) file.save();
        return this::save;
    }

    public void save() {
        // Also prints the saved path, which NeoForge's save does not.
        loadedFile().save();
        Out.line("config saved to " + file.getNioPath());
    }

    private CommentedFileConfig loadedFile() {
        if (file == null) throw new IllegalStateException("Cannot get config value before config is loaded");
        return file;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String text) {
            comment = text;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(next(name), defaultValue, min, max, takeComment()));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(next(name), defaultValue, takeComment()));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(next(name), defaultValue, validator, takeComment()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }

        private List<String> next(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return List.copyOf(p);
        }

        private String takeComment() {
            String c = comment;
            comment = null;
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        private final Predicate<Object> validator;
        final String comment;
        ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = comment;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            // Reads the file on every call, whereas NeoForge caches the value until the config is
            // reloaded.
            return (T) spec.loadedFile().get(path);
        }

        public void set(T value) {
            spec.loadedFile().set(path, value);
        }

        Object correct(Object raw) {
            return raw != null && validator.test(raw) ? raw : defaultValue;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, v -> v instanceof Number, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        public Integer get() {
            return ((Number) spec.loadedFile().get(path)).intValue();
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, v -> v instanceof Boolean, comment);
        }
    }
}
