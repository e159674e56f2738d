// Stand-in for the Bukkit API (not served here).
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    public Chest(Block block) {
        super(block);
    }

    public Inventory getInventory() {
        return block.getWorld().inventories.computeIfAbsent(block, b -> new Inventory(27));
    }
}
