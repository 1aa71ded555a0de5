// Stand-in for the Bukkit API: a plug-in's config, keys to values, read and written as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Reads the file when it is there; a missing file gives an empty config. */
    public void load(File file) throws IOException {
        // A missing file leaves the config empty here, while Bukkit's load throws
        // FileNotFoundException.
        if (!file.exists()) return;
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<String, Object> read = new Yaml().load(r);
            if (read != null) values.putAll(read);
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, w);
        }
    }

    public boolean isBoolean(String key) { return values.get(key) instanceof Boolean; }

    public boolean isInt(String key) { return values.get(key) instanceof Integer; }

    public boolean isString(String key) { return values.get(key) instanceof String; }

    public boolean getBoolean(String key) { return Boolean.TRUE.equals(values.get(key)); }

    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public String getString(String key) { Object v = values.get(key); return v == null ? null : v.toString(); }

    public void set(String key, Object value) { values.put(key, value); }
}
