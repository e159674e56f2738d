// Stand-in for the Bukkit API (not served here): an online player whose messages the server prints.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final boolean op;
    /** Permissions granted (true) or refused (false) to this player; others take plugin.yml's default. */
    public final Map<String, Boolean> permissions = new HashMap<>();
    private ItemStack itemInHand = null;
    private double health = 20;

    public Player(String name, Location location, boolean op) {
        super(location, new Vector(0, 0, 0));
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }
    public String getDisplayName() { return name; }
    public boolean isOp() { return op; }
    public ItemStack getItemInHand() { return itemInHand; }
    public void setItemInHand(ItemStack item) { itemInHand = item; }
    public double getHealth() { return health; }

    /**
     * Health may fall below zero and nothing dies, unlike Bukkit, which stops health at zero and
     * kills the player.
     */
    public void damage(double amount) {
        health -= amount;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        Boolean granted = permissions.get(node);
        return granted != null ? granted : Bukkit.getServer().defaultPermission(node, op);
    }

    @Override
    public String toString() {
        return name + " at " + location + " health " + health;
    }
}
