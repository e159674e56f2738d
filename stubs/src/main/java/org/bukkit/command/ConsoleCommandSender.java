// Stand-in for the Bukkit API (not served here): the server console, which may do everything.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[console] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }
}
