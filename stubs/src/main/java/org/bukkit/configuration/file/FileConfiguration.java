// Stand-in for the Bukkit/Paper API.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;

    private FileConfiguration(Map<String, Object> values) { this.values = values; }

    public static FileConfiguration load(InputStream in) { return new FileConfiguration(new Yaml().load(in)); }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public int getInt(String path) { return getInt(path, 0); }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    public String getString(String path, String def) { return get(path) instanceof String s ? s : def; }

    public boolean isConfigurationSection(String path) { return get(path) instanceof Map; }

    @SuppressWarnings("unchecked")
    public FileConfiguration getConfigurationSection(String path) {
        // Builds a section even where the path holds no map; Bukkit returns null.
        return new FileConfiguration((Map<String, Object>) get(path));
    }

    /**
     * Ignores deep and gives top-level keys only, unlike Bukkit, which lists nested paths for
     * true.
     */
    public Set<String> getKeys(boolean deep) { return values.keySet(); }
}
