// Stand-in for the Bukkit API (not served here): a chest's slots.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /**
     * Puts the whole stack into the first empty slot and silently drops it when none is free,
     * whereas Bukkit's merges stacks and returns the leftovers.
     */
    public void addItem(ItemStack item) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                setItem(slot, item);
                return;
            }
        }
    }
}
