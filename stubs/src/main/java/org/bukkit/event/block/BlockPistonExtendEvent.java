// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;

public class BlockPistonExtendEvent extends org.bukkit.event.Event {
    private final Block block;
    private final List<Block> blocks;

    /**
     * Takes no direction, unlike Bukkit's event.
     */
    public BlockPistonExtendEvent(Block block, List<Block> blocks) {
        this.block = block;
        this.blocks = blocks;
    }

    public Block getBlock() {
        return block;
    }

    public List<Block> getBlocks() {
        return blocks;
    }
}
