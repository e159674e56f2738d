// Stand-in for the Bukkit API (not served here): an entity with a place and a velocity; no physics moves it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * Entity is a class here rather than an interface as in Bukkit, and teleport always returns true,
 * where Bukkit's can fail and return false.
 */
public class Entity {
    protected Location location;
    private Vector velocity;
    private boolean dead = false;

    public Entity(Location location, Vector velocity) {
        this.location = location;
        this.velocity = velocity;
    }

    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public boolean isDead() { return dead; }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public void remove() {
        dead = true;
        getWorld().entities.remove(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " at " + location + " velocity " + velocity;
    }
}
