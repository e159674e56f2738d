// Stand-in for the Bukkit API (not served here).
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * This keeps no yaw or pitch, unlike Bukkit's Location.
 */
public class Location implements Cloneable {
    private World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setWorld(World world) { this.world = world; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setZ(double z) { this.z = z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Location add(Vector v) {
        return add(v.getX(), v.getY(), v.getZ());
    }

    /**
     * This ignores both worlds, whereas Bukkit throws when either world is null or they differ.
     */
    public double distance(Location other) {
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location && ((Location) o).world == world && ((Location) o).x == x && ((Location) o).y == y && ((Location) o).z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world == null ? null : world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return String.format("%s %.1f %.1f %.1f", world == null ? "-" : world.getName(), x, y, z);
    }
}
