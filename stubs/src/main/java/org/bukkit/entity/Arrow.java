// Stand-in for the Bukkit API (not served here): the projectile.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Arrow extends Entity {
    public Arrow(Location location, Vector velocity) {
        super(location, velocity);
    }
}
