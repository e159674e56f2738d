/*
 * Keeps each text in a Line constant whose string setupLanguage may overwrite from
 * language.properties, keyed by the constant's name. Messages are built by passing a Line to
 * insertVariable or insertColour. Each call fills only the first {v} or {c} still left, so values
 * go in left to right, one call per place. setupLanguage needs Main.pluginInstance to be set, and
 * until it runs every Line reads its built-in string.
 */
package lanberio.shieldprotect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.bukkit.ChatColor;

/**
 * The plugin's texts. Each line may hold {v} places for values and {c} places for colours, filled in
 * order by insertVariable and insertColour. The owner can change any line in the language file.
 */
public class Text {
	/**
	 * Each constant's name is its key in language.properties and its string is the default.
	 * toString returns the current text, so a Line can stand wherever text is joined or filled in.
	 */
	public enum Line {
		FIELDS("Fields"),
		PROTECTION_FIELDS("ProtectionFields"),
		FIELDS_LOADED("{v} fields loaded."),
		FIELDS_SAVED("{v} fields saved."),
		CONFIG_OUT_OF_DATE("config.yml is out of date: it is kept as config.old and replaced by the new one."),
		HOLOGRAPH_PLUGIN_DETECTED("HolographicDisplays detected: unpowered fields show a hologram."),
		HOLOGRAPH_PLUGIN_UNDETECTED("HolographicDisplays not found: no holograms are shown."),
		HOLOGRAPH_PLUGIN_DISABLED("HolographicDisplays integration is disabled in config.yml."),
		USING_V3_LOADER("Loading the stored fields (v3 layout)."),
		USING_V2_LOADER("Loading the stored fields (v2 layout)."),
		USING_LEGACY_LOADER("Loading the stored fields (legacy layout)."),
		SAVED_FIELD_DISSAPEARED("A stored field was skipped: its world is not loaded or its structure is gone."),
		NO_FUEL("NO FUEL"),
		CONSTRUCTION_SUCESSFULL("Protection field built. Put fuel in the chest to power it."),
		CONSTRUCTION_MAXIMUM("You already own {v} fields, the most you may have."),
		FIELDS_OVERLAPPING("This field would overlap {c}another player's field{c}."),
		BUILD_DENIED("You cannot build inside this protection field."),
		DESTROY_DENIED("You cannot destroy anything inside this protection field."),
		VIOLENT_SHOCK("The field gives you a violent shock!"),
		FEATURE_DISABLED("Hoppers and droppers may not fuel a field's chest on this server."),
		COMMAND_NOT_RECOGNISED("Command not recognised. Type /pf help for the commands."),
		FIELDS_NONEXISTANT("There is no field in this world."),
		/**
		 * Five {v} and four {c} places, filled left to right: distance, owner, passthrough word,
		 * colour number, then the members.
		 */
		FIELD_INFO("Nearest field: {v} blocks away, owner {c}{v}{c}, outsiders pass: {v}, colour: {v}, other members:{c}{v}{c}"),
		YES("yes"),
		NO("no"),
		NONE("none"),
		FIELD_PASSTHROUGH_ENABLED("Outsiders may now pass through this field."),
		FIELD_PASSTHROUGH_DISABLED("Outsiders are now kept out of this field."),
		FIELD_SHOW_BOUNDARIES("The field's boundaries are shown for 60 seconds."),
		FIELD_SHOW_FULL_BOUNDARIES("The field's whole boundary is shown for 60 seconds."),
		DISPLAYING_STOPPED("The field's boundaries are hidden again."),
		PERMISSIONS_SHOW_BOUNDARIES("Only the field's members may show its boundaries."),
		PERMISSIONS_UNSHOW_BOUNDARIES("Only the field's members may hide its boundaries."),
		DISPLAY_REMINDER("Tip: /pf displayBoundaries shows your field's boundaries."),
		COLOUR_REMINDER("Tip: /pf setFieldColour changes your field's colour."),
		BURNTIME_NOT_IN_HAND("Hold the item to check in your hand."),
		BURNTIME_UNLIMITED("This item powers a field for ever."),
		BURNTIME_CALCULATED("Each item gives {v} power, which burns for {v} minutes."),
		BURNTIME_STACK_CALCULATED("The stack in your hand burns for {v} hours."),
		HOMES_SET_INCORRECT("Name the home: /pf setHome <name>."),
		HOMES_DELETE_INCORRECT("Name the home: /pf delHome <name>."),
		HOMES_TELEPORT_NONE("You have no home. Set one with /pf setHome <name>."),
		HOMES_TELEPORT_INCORRECT("You have several homes: /pf home <name>."),
		HOMES_LIST("Your homes:"),
		HOMES_NOT_FOUND("You have no home named {v}."),
		NEW_HOME_SET("Home set."),
		MAX_HOMES_SET("You already have the most homes you may have."),
		TOGGLE_STATS_DISPLAY("Performance statistics display toggled."),
		RELOAD_COMPLETE("Reload complete."),
		COLOURED_GLASS_DISABLED("This server has no coloured glass, so field colours cannot be changed."),
		ERROR_UNABLE_TO_CHANGE_FIELD_COLOUR("Only the field's owner may change its colour."),
		COLOUR_NOT_RECOGNISED("That colour is not recognised. /pf setFieldColour lists the colours."),
		COLOUR_SPECIFICATION("Choose a colour with /pf setFieldColour <number or name>:"),
		COLOUR_SPECIFICATION_M1("-1 normal"),
		COLOUR_SPECIFICATION_0("0 white"),
		COLOUR_SPECIFICATION_1("1 orange"),
		COLOUR_SPECIFICATION_2("2 magenta"),
		COLOUR_SPECIFICATION_3("3 light blue"),
		COLOUR_SPECIFICATION_4("4 yellow"),
		COLOUR_SPECIFICATION_5("5 lime"),
		COLOUR_SPECIFICATION_6("6 pink"),
		COLOUR_SPECIFICATION_7("7 gray"),
		COLOUR_SPECIFICATION_8("8 light gray"),
		COLOUR_SPECIFICATION_9("9 cyan"),
		COLOUR_SPECIFICATION_10("10 purple"),
		COLOUR_SPECIFICATION_11("11 blue"),
		COLOUR_SPECIFICATION_12("12 brown"),
		COLOUR_SPECIFICATION_13("13 green"),
		COLOUR_SPECIFICATION_14("14 red"),
		COLOUR_SPECIFICATION_15("15 black"),
		COLOUR_SPECIFICATION_M2("-2 static"),
		COLOUR_SPECIFICATION_M3("-3 rainbow"),
		COLOUR_SPECIFICATION_M4("-4 animated rainbow"),
		COLOUR_CHANGE_M1("The field is now normal glass."),
		COLOUR_CHANGE_0("The field is now white."),
		COLOUR_CHANGE_1("The field is now orange."),
		COLOUR_CHANGE_2("The field is now magenta."),
		COLOUR_CHANGE_3("The field is now light blue."),
		COLOUR_CHANGE_4("The field is now yellow."),
		COLOUR_CHANGE_5("The field is now lime."),
		COLOUR_CHANGE_6("The field is now pink."),
		COLOUR_CHANGE_7("The field is now gray."),
		COLOUR_CHANGE_8("The field is now light gray."),
		COLOUR_CHANGE_9("The field is now cyan."),
		COLOUR_CHANGE_10("The field is now purple."),
		COLOUR_CHANGE_11("The field is now blue."),
		COLOUR_CHANGE_12("The field is now brown."),
		COLOUR_CHANGE_13("The field is now green."),
		COLOUR_CHANGE_14("The field is now red."),
		COLOUR_CHANGE_15("The field is now black."),
		COLOUR_CHANGE_M2("The field is now static."),
		COLOUR_CHANGE_M3("The field is now rainbow."),
		COLOUR_CHANGE_M4("The field is now an animated rainbow."),
		ERROR_SPECIFY_ADD_USER("Name the player to add: {c}/pf add <name>{c}."),
		ERROR_REMOVE_PLAYER("Name the player to remove: {c}/pf remove <name>{c}."),
		ERROR_SPECIFY_ADD_WHITELIST_USER("Name the player to whitelist: {c}/pf whitelistAdd <name>{c}."),
		ERROR_SPECIFY_REMOVE_WHITELIST_USER("Name the player to take off the whitelist: {c}/pf whitelistRemove <name>{c}."),
		/**
		 * The owner's name fills the one {v}, and the three {c} places take colours in order.
		 */
		ERROR_UNABLE_TO_ADD_NOT_OWNER("Only the owner, {c}{v}{c}, may add members to this field{c}."),
		ERROR_UNABLE_TO_REMOVE_NOT_OWNER("Only the owner, {c}{v}{c}, may remove members from this field{c}."),
		ERROR_REMOVE_ORIGINAL_OWNER("The {c}owner{c} cannot be removed from the field."),
		PLAYER_ADDED("{v} has been added."),
		PLAYER_REMOVED("{v} has been removed{c}."),
		PLAYER_NOT_FOUND("{v} is not on the list{c}."),
		ALREADY_ADDED("{v} is already on the list."),
		YOU_ADDED("You have been added to a field by {v}{c}."),
		YOU_REMOVED("You have been removed from a field by {v}{c}."),
		WHITELISTED_PLAYERS("Whitelisted players:"),
		PLAYER_WHITELIST_ADDED("{v} has been added to the whitelist."),
		YOU_WHITELIST_ADDED("You have been added to the fields whitelist."),
		YOU_WHITELIST_REMOVED("You have been removed from the fields whitelist."),
		PERMISSIONS_WHITELIST_ADD("You may not add players to the whitelist."),
		PERMISSIONS_WHITELIST_REMOVE("You may not remove players from the whitelist.");

		/**
		 * Not final: setupLanguage overwrites it, and the new text holds for every later use of
		 * the constant.
		 */
		private String text;

		Line(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Reads the language file in the plugin's folder over the built-in texts, then writes every line
	 * back, so the file is made on the first start and gains any line it lacks.
	 */
	public static void setupLanguage() {
		File file = new File(Main.pluginInstance.getPluginDataFolder(), "language.properties");
		Properties texts = new Properties();
		try {
			if (file.exists()) {
				// Read as UTF-8 through a Reader, since Properties.load from a plain byte stream
				// would assume ISO-8859-1.
				try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
					texts.load(in);
				}
			}
			// A key missing from the file keeps the built-in text and is then set, so the rewrite
			// adds it. Keys in the file that name no Line stay in texts and are written back
			// unchanged.
			for (Line line : Line.values()) {
				line.text = texts.getProperty(line.name(), line.text);
				texts.setProperty(line.name(), line.text);
			}
			// Makes the plugin folder on first start, so the file can be opened for writing.
			file.getParentFile().mkdirs();
			// Rewrites the whole file each time. Properties keeps no order, so the entries need
			// not come out in enum order.
			try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
				texts.store(out, "ProtectionFields texts: {v} is filled with a value, {c} with a colour");
			}
		} catch (IOException e) {
			Main.pluginInstance.getServer().getLogger().warning("Language file: " + e.getMessage());
		}
	}

	/**
	 * Example: insertVariable(Line.FIELDS_LOADED, 3) gives "3 fields loaded.". A null value
	 * becomes "null" through String.valueOf.
	 */
	public static String insertVariable(Object text, Object value) {
		return insert(text.toString(), "{v}", String.valueOf(value));
	}

	/**
	 * Fills only the first {c}, so a line with two colour places needs two calls.
	 */
	public static String insertColour(Object text, ChatColor colour) {
		return insert(text.toString(), "{c}", colour.toString());
	}

	/**
	 * Example: insert("{v} has been removed{c}.", "{v}", "bob") gives "bob has been removed{c}.".
	 * With no place left, the text comes back unchanged, so extra calls do nothing.
	 */
	private static String insert(String text, String place, String value) {
		int at = text.indexOf(place);
		return at < 0 ? text : text.substring(0, at) + value + text.substring(at + place.length());
	}
}
