// Stand-in for Forge's ForgeConfigSpec: values at their paths, each with its default and its
// valid range. No config file is read: a value is its default until set.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {

    private final Map<List<String>, ValueSpec> specs = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRaw(List<String> path) { return (T) specs.get(path); }

    public static class ValueSpec {
        private final Predicate<Object> validator;

        ValueSpec(Predicate<Object> validator) { this.validator = validator; }

        public boolean test(Object value) { return validator.test(value); }
    }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> path = new ArrayList<>();

        /**
         * The comment text is dropped here, while Forge keeps it and writes it into the config
         * file.
         */
        public Builder comment(String comment) { return this; }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop with no pushes");
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(at(name, Boolean.class::isInstance), defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(at(name, v -> v instanceof Integer i && i >= min && i <= max), defaultValue);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(at(name, v -> v instanceof Double d && d >= min && d <= max), defaultValue);
        }

        private List<String> at(String name, Predicate<Object> validator) {
            List<String> valuePath = new ArrayList<>(path);
            valuePath.add(name);
            spec.specs.put(valuePath, new ValueSpec(validator));
            return valuePath;
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T config = consumer.apply(this);
            if (!path.isEmpty()) throw new IllegalArgumentException("Missing pop: " + path);
            return Pair.of(config, spec);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.value = defaultValue;
        }

        public List<String> getPath() { return path; }

        /**
         * Gives the default, or the last set value, with no config loaded; Forge's get throws
         * until the config has been loaded.
         */
        @Override
        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue) { super(path, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue) { super(path, defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue) { super(path, defaultValue); }
    }
}
