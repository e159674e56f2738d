/*
 * Records a player's location only while no field's radius holds it. resetToLastLocation sends the
 * player back to that record when any field's protectedByField covers where they stand; no
 * permission is checked here.
 */
package lanberio.utilities;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import lanberio.shieldprotect.Field;

//Remembers where each player last stood clear of every field, to put them back there.
public class PlayerMovementTracker {
	private static HashMap<String, Location> lastLocations = new HashMap<String, Location>();

	public static void updateLastLocations(Player player, List<Field> fields) {
		for (Field field : fields) {
			if (field.radiusProtectedByField(player.getLocation())) {
				return;
			}
		}
		lastLocations.put(player.getName(), player.getLocation());
	}

	public static void resetToLastLocation(Player player, List<Field> fields) {
		Location last = lastLocations.get(player.getName());
		for (Field field : fields) {
			// Without a record no teleport happens, and the first covering field ends the loop.
			if (last != null && field.protectedByField(player.getLocation())) {
				player.teleport(last);
				return;
			}
		}
	}
}
