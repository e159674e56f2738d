// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class ProjectileHitEvent extends org.bukkit.event.Event {
    private final Entity entity;
    private final Block hitBlock;

    public ProjectileHitEvent(Entity entity, Block hitBlock) {
        this.entity = entity;
        this.hitBlock = hitBlock;
    }

    /**
     * Gives a plain Entity, whereas Bukkit's gives a Projectile.
     */
    public Entity getEntity() {
        return entity;
    }

    public Block getHitBlock() {
        return hitBlock;
    }
}
