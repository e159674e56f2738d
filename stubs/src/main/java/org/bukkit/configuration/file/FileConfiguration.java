// Stand-in for the Bukkit API (not served here): top-level keys of a YAML file, with defaults behind them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    private Map<String, Object> values = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public void load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    public void load(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    private void load(Reader reader) {
        Map<String, Object> read = new Yaml().load(reader);
        values = read == null ? new LinkedHashMap<>() : read;
    }

    public FileConfiguration getDefaults() {
        return defaults;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /**
     * Reads only top-level keys, whereas Bukkit resolves a dotted path such as a.b through nested
     * sections.
     */
    public Object get(String path) {
        if (values.containsKey(path)) {
            return values.get(path);
        }
        return defaults == null ? null : defaults.get(path);
    }

    /**
     * A value that is not a number gives 0 here, whereas Bukkit would use the default's number.
     */
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }
}
