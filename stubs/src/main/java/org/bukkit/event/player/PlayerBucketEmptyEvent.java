// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerBucketEmptyEvent extends org.bukkit.event.Event {
    private final Player player;
    private final Block blockClicked;

    /**
     * Takes no face, bucket or item, unlike Bukkit's event.
     */
    public PlayerBucketEmptyEvent(Player player, Block blockClicked) {
        this.player = player;
        this.blockClicked = blockClicked;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlockClicked() {
        return blockClicked;
    }
}
