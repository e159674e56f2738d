package handlers;

import org.bukkit.Material;

//Finds out once what the server's version offers.
public class VersionHandler {
	private static boolean colouredGlass = false;

	public static void init() {
		colouredGlass = Material.getMaterial("WHITE_STAINED_GLASS") != null;
	}

	public static boolean canUseColouredGlass() {
		return colouredGlass;
	}
}
