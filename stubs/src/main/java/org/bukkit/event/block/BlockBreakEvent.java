// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's, this event has no experience or item-drop settings.
 */
public class BlockBreakEvent extends org.bukkit.event.Event {
    private final Block block;
    private final Player player;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }
}
