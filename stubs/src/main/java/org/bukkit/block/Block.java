// Stand-in for the Bukkit API (not served here): a position in a World; blocks at the same position are equal.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.types.getOrDefault(this, Material.AIR);
    }

    public void setType(Material type) {
        world.data.remove(this);
        if (type != Material.CHEST && type != Material.TRAPPED_CHEST) {
            world.inventories.remove(this);
        }
        if (type == Material.AIR) {
            world.types.remove(this);
        } else {
            world.types.put(this, type);
        }
    }

    public byte getData() {
        return world.data.getOrDefault(this, (byte) 0);
    }

    public void setData(byte value) {
        world.data.put(this, value);
    }

    public BlockState getState() {
        return getType() == Material.CHEST || getType() == Material.TRAPPED_CHEST ? new Chest(this) : new BlockState(this);
    }

    /**
     * Only clears the block and always returns true, whereas Bukkit's breakNaturally also drops
     * the block's items.
     */
    public boolean breakNaturally() {
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }
}
