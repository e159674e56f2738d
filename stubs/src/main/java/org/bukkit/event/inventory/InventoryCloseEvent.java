// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

public class InventoryCloseEvent extends org.bukkit.event.Event {
    private final Player player;

    public InventoryCloseEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
