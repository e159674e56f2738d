// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityExplodeEvent extends org.bukkit.event.Event {
    private final Entity entity;
    private final List<Block> blockList;

    /**
     * Takes no location or yield, unlike Bukkit's event.
     */
    public EntityExplodeEvent(Entity entity, List<Block> blockList) {
        this.entity = entity;
        this.blockList = blockList;
    }

    public Entity getEntity() {
        return entity;
    }

    public List<Block> blockList() {
        return blockList;
    }
}
