// Stand-in for the Bukkit API (not served here): parsed with snakeyaml.
package org.bukkit.configuration.file;

public class YamlConfiguration extends FileConfiguration {
}
