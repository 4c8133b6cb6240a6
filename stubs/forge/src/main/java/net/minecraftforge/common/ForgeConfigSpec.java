// Stand-in for Forge 47's ForgeConfigSpec (not the loader): typed config values with defaults, ranges and
// comments, kept in a night-config TOML file; values throw IllegalStateException until the file is loaded.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.*;
import java.util.function.*;
import java.util.stream.Collectors;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public void save() {
        if (config == null) throw new IllegalStateException("Cannot save config value without assigned Config object present");
        config.save();
    }

    /** Host: puts missing or invalid values back in range (or to their default) and sets the comments; returns how many were fixed. */
    public int correct(CommentedConfig data) {
        int fixed = 0;
        for (ConfigValue<?> v : values) {
            Object raw = data.get(v.path);
            if (!v.valid.test(raw)) {
                data.set(v.path, v.fix.apply(raw));
                fixed++;
            }
            if (v.comment != null) data.setComment(v.path, v.comment);
        }
        sectionComments.forEach(data::setComment);
        return fixed;
    }

    public void setConfig(CommentedFileConfig data) { config = data; }

    public String describe() {
        return values.stream().map(v -> String.join(".", v.path) + "=" + v.get()).collect(Collectors.joining(", "));
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sections = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String text) { comment = text; return this; }

        public Builder push(String name) {
            current.add(name);
            if (comment != null) sections.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalArgumentException("Attempted to pop past the root of the config");
            current.remove(current.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            comment = null;
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(current);
            p.add(name);
            return List.copyOf(p);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(name), defaultValue, v -> v != null && validator.test(v), v -> defaultValue, comment));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max, comment));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), Map.copyOf(sections));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private final UnaryOperator<Object> fix;
        private final String comment;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> valid, UnaryOperator<Object> fix, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.fix = fix;
            this.comment = comment;
        }

        private CommentedFileConfig data() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec.config;
        }

        /**
         * get() reads the loaded file config on every call, while Forge caches the value after the
         * first read and clears it only on reload.
         */
        @SuppressWarnings("unchecked")
        public T get() { return (T) data().getOrElse(path, defaultValue); }

        public void set(T value) { data().set(path, value); }

        public void save() { spec.save(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, v -> v instanceof Boolean, v -> defaultValue, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max,
                    v -> v instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : defaultValue, comment);
        }
    }
}
