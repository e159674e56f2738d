// Stand-in for the Bukkit API (not served here).
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Unlike Bukkit's, it holds only a type and an amount, with no item meta.
 */
public class ItemStack {
    private final Material type;
    private int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
}
