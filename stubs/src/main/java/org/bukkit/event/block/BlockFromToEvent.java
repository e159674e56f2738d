// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * Unlike Bukkit's, this event has no getFace giving the flow direction.
 */
public class BlockFromToEvent extends org.bukkit.event.Event {
    private final Block block;
    private final Block toBlock;

    public BlockFromToEvent(Block block, Block toBlock) {
        this.block = block;
        this.toBlock = toBlock;
    }

    public Block getBlock() {
        return block;
    }

    public Block getToBlock() {
        return toBlock;
    }
}
