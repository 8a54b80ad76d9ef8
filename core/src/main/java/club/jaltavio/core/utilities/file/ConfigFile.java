package club.jaltavio.core.utilities.file;

import club.jaltavio.core.utilities.chat.CC;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One yml file in the plug-in's data folder, copied there from the jar when missing. Strings are
 * returned with their '&' colour codes translated.
 */
public class ConfigFile {

    private final File file;
    private final YamlConfiguration configuration;

    public ConfigFile(JavaPlugin plugin, String name) {
        file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) plugin.saveResource(name, false);
        configuration = YamlConfiguration.loadConfiguration(file);
    }

    public String getString(String path) {
        String value = configuration.getString(path);
        return value == null ? null : CC.translate(value);
    }

    public String getString(String path, String def) {
        String value = getString(path);
        return value == null ? def : value;
    }

    /** With exact, null unless the path holds a string. */
    public String getString(String path, boolean exact) {
        return exact && !configuration.isString(path) ? null : getString(path);
    }

    /** An empty list when the path is absent. */
    public List<String> getStringList(String path) {
        return CC.translate(configuration.getStringList(path));
    }

    public List<String> getStringList(String path, List<String> def) {
        return configuration.isList(path) ? getStringList(path) : def;
    }

    /** With exact, null unless the path holds a list. */
    public List<String> getStringList(String path, boolean exact) {
        return exact && !configuration.isList(path) ? null : getStringList(path);
    }

    public boolean getBoolean(String path) {
        return configuration.getBoolean(path);
    }

    public boolean getBoolean(String path, boolean def) {
        return configuration.getBoolean(path, def);
    }

    public int getInt(String path) {
        return configuration.getInt(path);
    }

    public Set<String> getKeys(boolean deep) {
        return configuration.getKeys(deep);
    }

    public void set(String path, Object value) {
        configuration.set(path, value);
    }

    public void save() {
        try {
            configuration.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
