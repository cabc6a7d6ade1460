// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Top-level keys and their values; a key that is not set answers with its default. */
public abstract class FileConfiguration {
    final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public Object get(String path) {
        Object value = values.get(path);
        return value != null ? value : defaults.get(path);
    }

    public void set(String path, Object value) {
        if (value == null) values.remove(path);
        else values.put(path, value);
    }

    public void addDefault(String path, Object value) { defaults.put(path, value); }

    /**
     * The deep flag is ignored and a dotted path is one flat key here; Bukkit splits paths at dots
     * into nested sections.
     */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(values.keySet()); }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public FileConfigurationOptions options() { return options; }

    /** Writes the keys, and with copyDefaults those defaults that are not set. */
    public void save(File file) throws IOException {
        if (options.copyDefaults) defaults.forEach(values::putIfAbsent);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public abstract String saveToString();
}
