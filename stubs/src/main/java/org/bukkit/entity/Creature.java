// Stand-in for the Bukkit API (not served here).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Creature extends Entity {
    public Creature(Location location, Vector velocity) {
        super(location, velocity);
    }
}
