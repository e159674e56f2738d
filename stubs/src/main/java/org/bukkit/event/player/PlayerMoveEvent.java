// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerMoveEvent extends org.bukkit.event.Event {
    private final Player player;

    public PlayerMoveEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
