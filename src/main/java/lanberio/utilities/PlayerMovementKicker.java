/*
 * Remembers, per player name, the last spot where no field kept the player out, and teleports the
 * player back there while a field does. fieldKeepingOut decides both. A field counts when
 * outsiders may not pass, its insideProtectedByField area holds the player, and PermissionsHandler
 * denies passing. The first such field in list order is returned.
 */
package lanberio.utilities;

import handlers.PermissionsHandler;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import lanberio.shieldprotect.Field;

//Puts players back out of the powered fields that keep them out.
public class PlayerMovementKicker {
	private static HashMap<String, Location> lastLocations = new HashMap<String, Location>();

	public static void updateLastLocations(Player player, List<Field> fields) {
		if (fieldKeepingOut(player, fields) == null) {
			lastLocations.put(player.getName(), player.getLocation());
		}
	}

	public static void kickOutOfFieldsTheyreNotSupposedToBeInside(Player player, List<Field> fields) {
		Location last = lastLocations.get(player.getName());
		// Nothing happens until a spot has been recorded for the player.
		if (last != null && fieldKeepingOut(player, fields) != null) {
			player.teleport(last);
		}
	}

	private static Field fieldKeepingOut(Player player, List<Field> fields) {
		for (Field field : fields) {
			if (!field.allowOutsiderPassthrough && field.insideProtectedByField(player.getLocation())
					&& !PermissionsHandler.canPassThroughField(player, field)) {
				return field;
			}
		}
		return null;
	}
}
