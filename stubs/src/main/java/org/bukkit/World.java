// Stand-in for the Bukkit API (not served here): a world of blocks, chest inventories and entities kept in memory.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.util.Vector;

public class World {
    private final String name;
    public final Map<Block, Material> types = new HashMap<>();
    public final Map<Block, Byte> data = new HashMap<>();
    public final Map<Block, Inventory> inventories = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    /** Every effect played, as "EFFECT at location", for those who look. */
    public final List<String> effects = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /**
     * This tests only each entity's location, whereas Bukkit tests its bounding box against the
     * box.
     */
    public List<Entity> getNearbyEntities(Location centre, double dx, double dy, double dz) {
        List<Entity> near = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - centre.getX()) <= dx && Math.abs(at.getY() - centre.getY()) <= dy && Math.abs(at.getZ() - centre.getZ()) <= dz) {
                near.add(entity);
            }
        }
        return near;
    }

    public void playEffect(Location location, Effect effect, int data) {
        effects.add(effect + " at " + location);
    }

    /**
     * This ignores spread, so the arrow flies exactly along direction at speed, whereas Bukkit
     * adds a random deviation.
     */
    public Arrow spawnArrow(Location location, Vector direction, float speed, float spread) {
        Arrow arrow = new Arrow(location.clone(), direction.clone().normalize().multiply(speed));
        entities.add(arrow);
        return arrow;
    }
}
