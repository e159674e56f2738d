/*
 * Answers each permission question with a boolean built from the player's op status and permission
 * nodes, field membership or ownership, the whitelist on Main's plugin instance, and configuration
 * flags on Main. checkMasterPerms is the shared override: op status or the Fields.whitelisted or
 * Fields.* node passes every check that calls it.
 */
package handlers;

import org.bukkit.entity.Player;

import lanberio.shieldprotect.Field;
import lanberio.shieldprotect.Main;

//Who may do what, from the field's members, the config and the permission nodes declared in plugin.yml.
public class PermissionsHandler {
	//Op, Fields.whitelisted or Fields.* may act on every field
	public static boolean checkMasterPerms(Player player) {
		return player.isOp() || player.hasPermission("Fields.whitelisted") || player.hasPermission("Fields.*");
	}

	public static boolean serverAllowDisplayAll(Player player) {
		return player.hasPermission("Fields.displayAll");
	}

	/**
	 * The player is ignored; only the allowCustomColours setting decides.
	 */
	public static boolean serverAllowChangeFieldColour(Player player) {
		return Main.allowCustomColours;
	}

	public static boolean serverAllowSettingHomes(Player player) {
		return player.hasPermission("Fields.homes");
	}

	public static boolean serverAllowChangeOutsiderEntrance(Player player) {
		return Main.allowOutsiderSettingChange || checkMasterPerms(player);
	}

	public static boolean serverAllowReloadPlugin(Player player) {
		return player.hasPermission("Fields.reload");
	}

	public static boolean canDisplayAll(Field field, Player player) {
		return (field.isMember(player) && serverAllowDisplayAll(player)) || checkMasterPerms(player);
	}

	public static boolean canChangeOutsiderEntrance(Player player, Field field) {
		// An owner also needs the allowOutsiderSettingChange setting, while a master needs nothing
		// more.
		return (field.isOwner(player) && Main.allowOutsiderSettingChange) || checkMasterPerms(player);
	}

	public static boolean canReloadPlugin(Player player) {
		return serverAllowReloadPlugin(player);
	}

	public static boolean canBypassHomeLimit(Player player) {
		return player.hasPermission("Fields.bypassHomeLimit");
	}

	public static boolean canOpenChest(Player player, Field field) {
		return canPassThroughField(player, field);
	}

	public static boolean canCreateField(Player player) {
		return player.hasPermission("Fields.create");
	}

	public static boolean canPassThroughField(Player player, Field field) {
		// The whitelist is matched by player name and counts for every field, so a whitelisted
		// player passes here like a member.
		return field.isMember(player) || field.isOwner(player) || Main.pluginInstance.whitelist.contains(player.getName()) || checkMasterPerms(player);
	}
}
