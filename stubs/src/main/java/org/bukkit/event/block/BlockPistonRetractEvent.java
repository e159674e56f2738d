// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonRetractEvent extends org.bukkit.event.Event {
    private final Block block;
    private final BlockFace direction;

    /**
     * Takes no list of moved blocks, unlike Bukkit's event.
     */
    public BlockPistonRetractEvent(Block block, BlockFace direction) {
        this.block = block;
        this.direction = direction;
    }

    public Block getBlock() {
        return block;
    }

    public BlockFace getDirection() {
        return direction;
    }
}
