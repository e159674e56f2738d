// Stand-in for the Bukkit API (not served here): a plugin loaded by the stand-in Server from its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private ClassLoader loader;
    private FileConfiguration config;

    /**
     * Must be called before anything else, since name, server and loader stay null until then;
     * Bukkit's loader sets these itself.
     */
    public final void init(Server server, String name, ClassLoader loader) {
        this.server = server;
        this.name = name;
        this.loader = loader;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return new File("plugins", name);
    }

    public InputStream getResource(String file) {
        return loader.getResourceAsStream(file);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = new YamlConfiguration();
        try {
            File file = new File(getDataFolder(), "config.yml");
            if (file.exists()) {
                config.load(file);
            }
            InputStream defaults = getResource("config.yml");
            if (defaults != null) {
                config.setDefaults(new YamlConfiguration());
                config.getDefaults().load(defaults);
            }
        } catch (IOException e) {
            server.getLogger().severe("Cannot load config.yml: " + e.getMessage());
        }
    }
}
