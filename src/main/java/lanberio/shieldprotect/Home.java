/*
 * Holds a home's owner name, home name and Location, all fixed when made; teleportHere moves a
 * player to that Location.
 */
package lanberio.shieldprotect;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * One player's named home.
 */
public class Home {
	public final String owner;
	public final String name;
	public final Location location;

	public Home(String owner, String name, Location location) {
		this.owner = owner;
		this.name = name;
		this.location = location;
	}

	public void teleportHere(Player player) {
		player.teleport(location);
	}
}
