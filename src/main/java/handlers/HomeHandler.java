/*
 * Keeps all players' homes in one shared in-memory list. initalise fills it from homes.txt in
 * Main's data folder; addHome, replaceHome and deleteHome edit it; the queries filter it by owner
 * through homesOf; save writes the whole list back. Edits reach the file only through save, and
 * initalise must run first because homesFile reads the Main it stores. Home names match without
 * regard to case, but owner names must match exactly.
 */
package handlers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

import lanberio.shieldprotect.Field;
import lanberio.shieldprotect.Home;
import lanberio.shieldprotect.Main;
import lanberio.shieldprotect.Text;

//Keeps every player's homes, stored one per line in homes.txt in the plugin's folder.
public class HomeHandler {
	/**
	 * -1 turns the limit off in canHaveAnotherHome. With 3, a player owning 2 homes may add one
	 * and a player owning 3 may not.
	 */
	public static int MAX_HOME_NUMBER = 3;
	private static Main main;
	private static List<Home> homes = new ArrayList<Home>();

	private static File homesFile() {
		return new File(main.getPluginDataFolder(), "homes.txt");
	}

	//Lines are owner,name,world,x,y,z
	public static void initalise(Main plugin) {
		main = plugin;
		// A new list, so a second call drops unsaved homes instead of loading the file's homes
		// twice.
		homes = new ArrayList<Home>();
		try {
			if (homesFile().exists()) {
				for (String line : Files.readAllLines(homesFile().toPath())) {
					// Owner and name must hold no comma, or the line will not split back into its
					// six parts. Only IOException is caught, so a short line or a bad number
					// throws out of this method.
					String[] data = line.split(",");
					// The four-coordinate Location has yaw and pitch 0, since save writes neither.
					homes.add(new Home(data[0], data[1], new Location(main.stringToWorld(data[2]),
							Double.parseDouble(data[3]), Double.parseDouble(data[4]), Double.parseDouble(data[5]))));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void save() {
		List<String> lines = new ArrayList<String>();
		for (Home home : homes) {
			// Example: alice's home base at 0,64,0 in world becomes alice,base,world,0.0,64.0,0.0.
			lines.add(home.owner + "," + home.name + "," + home.location.getWorld().getName() + ","
					+ home.location.getX() + "," + home.location.getY() + "," + home.location.getZ());
		}
		try {
			// Replaces the whole file, so deleted homes leave it too.
			Files.write(homesFile().toPath(), lines);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//A home inside a field that keeps the player out would let them in
	public static boolean addHome(Player player, String homeName) {
		Field field = Main.closestFieldToPlayer(player);
		if (field != null && field.protectedByField(player.getLocation()) && !PermissionsHandler.canPassThroughField(player, field)) {
			player.sendMessage(Main.prefix + Text.Line.BUILD_DENIED);
			return false;
		}
		// Neither the home limit nor a clashing name is checked here.
		homes.add(new Home(player.getName(), homeName, player.getLocation()));
		return true;
	}

	//The old home goes, so that addHome can set it again at the player's place
	public static void replaceHome(Player player, String homeName) {
		// With no match this removes nothing. When addHome then runs, the home is appended at the
		// end, so re-setting a after b lists b, a.
		homes.remove(findHome(player, homeName));
	}

	public static void deleteHome(Player player, String homeName) {
		Home home = findHome(player, homeName);
		if (home == null) {
			player.sendMessage(Main.prefix + Text.insertVariable(Text.Line.HOMES_NOT_FOUND, homeName));
		} else {
			homes.remove(home);
			player.sendMessage(Main.prefix + Text.insertColour(Text.insertVariable(Text.Line.PLAYER_REMOVED, homeName), ChatColor.GRAY));
		}
	}

	public static boolean checkHomeExists(Player player, String homeName) {
		return findHome(player, homeName) != null;
	}

	public static Home findHome(Player player, String homeName) {
		for (Home home : homesOf(player)) {
			// The first match in insertion order wins.
			if (home.name.equalsIgnoreCase(homeName)) {
				return home;
			}
		}
		return null;
	}

	//The home, or null when the player has none or several
	public static Home hasOnlyOneHome(Player player) {
		List<Home> owned = homesOf(player);
		return owned.size() == 1 ? owned.get(0) : null;
	}

	public static int numberOfHomesOwned(Player player) {
		return homesOf(player).size();
	}

	public static boolean canHaveAnotherHome(Player player) {
		return MAX_HOME_NUMBER == -1 || numberOfHomesOwned(player) < MAX_HOME_NUMBER;
	}

	public static String listHomes(Player player) {
		List<String> names = new ArrayList<String>();
		for (Home home : homesOf(player)) {
			names.add(home.name);
		}
		return names.isEmpty() ? Text.Line.NONE.toString() : String.join(", ", names);
	}

	private static List<Home> homesOf(Player player) {
		List<Home> owned = new ArrayList<Home>();
		for (Home home : homes) {
			if (home.owner.equals(player.getName())) {
				owned.add(home);
			}
		}
		return owned;
	}
}
