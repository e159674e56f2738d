// Stand-in for the Bukkit API (not served here).
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    /**
     * This replaces any earlier server, whereas Bukkit throws on a second call.
     */
    public static void setServer(Server running) {
        server = running;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static List<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
