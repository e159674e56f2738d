// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerInteractEvent extends org.bukkit.event.Event {
    private final Player player;
    private final Block clickedBlock;

    /**
     * Takes no action, item or face, unlike Bukkit's event.
     */
    public PlayerInteractEvent(Player player, Block clickedBlock) {
        this.player = player;
        this.clickedBlock = clickedBlock;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }
}
