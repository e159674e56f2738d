/*
 * Drives the plugin end to end on the test server from ServerTest. run takes newline-separated
 * script commands such as join, move, set, break, tick and "as <player> pf ...", and returns what
 * was said or reported. Each test checks that text, block types, Field.allFields, or files under
 * plugins/ProtectionFields. Most tests start from alice's field at 0,64,0 with radius 10, with bob
 * standing 30 blocks away at 30,64,0.
 */
package lanberio.shieldprotect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** One test for each thing the plugin does: start and storage, fields in the world, then the commands. */
class JobsTest extends ServerTest {

	/**
	 * A fresh start reports no HolographicDisplays and zero fields, and creates both the config
	 * file and the language file. Bob, 15 blocks out, then sees shell glass at x=9.
	 */
	@Test
	void startLoadsConfigAndStopSaves() throws Exception {
		assertTrue(console.server.output.contains("[console] [Fields] HolographicDisplays not found: no holograms are shown."));
		assertTrue(console.server.output.contains("[INFO] [ProtectionFields] 0 fields loaded."));
		assertTrue(CONFIG_FILE.exists() && new File("plugins/ProtectionFields/language.properties").exists());
		afterAliceField("as alice pf setHome base\nmove bob 15 64 0\ntick 10");
		assertEquals("block 9 64 0 is GLASS 0", run("block 9 64 0"));
		// A ConfigVersion 0 file counts as outdated. After the restart its text survives as
		// config.old, a new ConfigVersion 1 file replaces it, and the one field loads back.
		Files.write(CONFIG_FILE.toPath(), "ConfigVersion: 0\nMax fields per player: 7\n".getBytes());
		restart(false);
		assertTrue(new String(Files.readAllBytes(new File("plugins/ProtectionFields/config.old").toPath())).contains("Max fields per player: 7"));
		assertTrue(new String(Files.readAllBytes(CONFIG_FILE.toPath())).contains("ConfigVersion: 1"));
		assertTrue(console.server.output.contains("[INFO] [ProtectionFields] 1 fields loaded."));
		// The home set at 0,64,0 was written on stop as doubles, hence 0.0,64.0,0.0.
		assertTrue(new String(Files.readAllBytes(new File("plugins/ProtectionFields/homes.txt").toPath())).startsWith("alice,base,world,0.0,64.0,0.0"));
		// The glass bob saw before the restart is not kept, so block 9,64,0 is air again.
		assertEquals("block 9 64 0 is AIR 0", run("block 9 64 0"));
	}

	/**
	 * Members, passthrough and colour set before a restart come back: info lists bob and
	 * "outsiders pass: yes", and the field's material is red stained glass.
	 */
	@Test
	void fieldsSurviveARestartAndAreSavedPeriodically() throws Exception {
		afterAliceField("as alice pf add bob\nas alice pf toggleOutsiderPassthrough\nas alice pf setFieldColour red");
		restart(false);
		assertEquals("[alice] [Fields] Nearest field: 0 blocks away, owner alice, outsiders pass: yes, colour: 0, other members: bob,",
				run("join alice 0 64 0\nas alice pf info"));
		assertEquals(Material.RED_STAINED_GLASS, Field.allFields.get(0).fieldMaterial);
		assertEquals(0, Field.allFields.get(0).getX());
		// With the storage interval at 0, the deleted field file must be written again within 300
		// ticks, with the save reported on the console.
		config("Time between storages", "0");
		FIELD_FILE.delete();
		assertTrue(run("tick 300").contains("[console] [Fields] 1 fields saved."));
		// Record layout: x,y,z,world, a varying number, material, passthrough flag, owner, then
		// members, closed by '%'.
		assertTrue(new String(Files.readAllBytes(FIELD_FILE.toPath())).matches("0,64,0,world,\\d+,RED_STAINED_GLASS,true,alice,bob%"));
	}

	/**
	 * Building the structure with its chest at 0,64,0 makes a field of radius 10 and stores it at
	 * once, as the ",alice%" ending shows.
	 */
	@Test
	void chestOnStructureBecomesAField() throws Exception {
		String said = run("join alice 0 64 0\n" + structure("alice", 0, 0));
		assertTrue(said.contains("[alice] [Fields] Protection field built. Put fuel in the chest to power it."));
		assertEquals(10, Field.allFields.get(0).radius);
		assertTrue(new String(Files.readAllBytes(FIELD_FILE.toPath())).contains(",alice%"));
	}

	/**
	 * Bob may break stone while the field has no fuel. Two sticks give power 10 and leave one
	 * stick in the chest. After 6000 ticks power has dropped to 9, flames show at the chest, and
	 * the powered field now cancels bob's break.
	 */
	@Test
	void fuelPowersTheFieldAndDrains() throws Exception {
		run("join alice 0 64 0\njoin bob 30 64 0\n" + structure("alice", 0, 0) + "set 5 64 5 STONE");
		assertEquals("break done", run("break bob 5 64 5"));
		run("put 0 64 0 STICK 2\nclose alice");
		assertEquals(10, Field.allFields.get(0).power);
		assertEquals("alice sees STICK x1", run("open alice 0 64 0").split("\n")[1]);
		run("tick 6000");
		assertEquals(9, Field.allFields.get(0).power);
		assertTrue(Bukkit.getServer().getWorld("world").effects.contains("MOBSPAWNER_FLAMES at world 0.0 64.0 0.0"));
		assertTrue(run("set 5 64 5 STONE\nbreak bob 5 64 5").contains("break cancelled"));
	}

	/**
	 * With HolographicDisplays present, an unpowered field shows NO FUEL at the chest's block
	 * centre three blocks up (0.5, 64+3.5=67.5, 0.5). One coal removes it.
	 */
	@Test
	void unpoweredFieldShowsANoFuelHologram() throws Exception {
		restart(true);
		assertTrue(console.server.output.contains("[console] [Fields] HolographicDisplays detected: unpowered fields show a hologram."));
		assertTrue(run("join alice 0 64 0\n" + structure("alice", 0, 0) + "tick 20\nholograms").contains("hologram at world 0.5 67.5 0.5: NO FUEL\n1 holograms"));
		assertEquals("0 holograms", run("put 0 64 0 COAL 1\nclose alice\nholograms"));
	}

	/**
	 * A hopper set on the chest at 0,65,0 is turned to air by the periodic check. Breaking the
	 * structure block at 1,64,0 removes the field after one tick.
	 */
	@Test
	void brokenStructureRemovesTheFieldAndHoppersAreBroken() throws Exception {
		afterAliceField("set 0 65 0 HOPPER\ntick 20");
		assertEquals(Material.AIR, Bukkit.getServer().getWorld("world").getBlockAt(0, 65, 0).getType());
		run("break alice 1 64 0\ntick 1");
		assertEquals(0, Field.allFields.size());
	}

	/**
	 * Bob's breaks inside are refused. Breaking shell glass at 9,64,0 costs him 20-18=2 health and
	 * pushes him +1.3 along x, away from the centre. Stone at 9,64,1 and the owner's own breaks go
	 * through. With a second field at 17,64,0 nearby, stone at 8,64,0 is still refused to bob.
	 */
	@Test
	void outsidersCannotBreakAndFieldBlocksShock() throws Exception {
		String said = afterAliceField("set 5 64 5 STONE\nbreak bob 5 64 5");
		assertEquals("[bob] [Fields] You cannot destroy anything inside this protection field.\nbreak cancelled", said);
		assertEquals("[bob] [Fields] The field gives you a violent shock!\nbreak cancelled", run("set 9 64 0 GLASS\nbreak bob 9 64 0"));
		assertEquals(18, Bukkit.getOnlinePlayers().get(1).getHealth());
		assertEquals(1.3, Bukkit.getOnlinePlayers().get(1).getVelocity().getX(), 1e-9);
		assertEquals("break done", run("set 9 64 1 STONE\nbreak bob 9 64 1"));
		assertEquals("break done", run("break alice 5 64 5"));
		run(structure("alice", 17, 0) + "put 17 64 0 COAL 1\nset 8 64 0 STONE");
		assertEquals("[bob] [Fields] You cannot destroy anything inside this protection field.\nbreak cancelled", run("break bob 8 64 0"));
	}

	/**
	 * Outsiders may not place blocks, the owner may, and not even the owner may put a hopper on
	 * the chest at 0,65,0.
	 */
	@Test
	void outsidersCannotPlaceAndNobodyPutsAHopperOnTheChest() throws Exception {
		assertEquals("[bob] [Fields] You cannot build inside this protection field.\nplace cancelled", afterAliceField("place bob 5 64 5 STONE"));
		assertEquals("place done", run("place alice 5 64 5 STONE"));
		assertEquals("[alice] [Fields] Hoppers and droppers may not fuel a field's chest on this server.\nplace cancelled", run("place alice 0 65 0 HOPPER"));
	}

	/**
	 * For outsiders, filling a bucket counts as destroying and emptying one counts as building;
	 * the owner may empty.
	 */
	@Test
	void outsidersCannotUseBuckets() throws Exception {
		assertEquals("[bob] [Fields] You cannot destroy anything inside this protection field.\nfill cancelled", afterAliceField("fill bob 5 64 0"));
		assertEquals("[bob] [Fields] You cannot build inside this protection field.\nempty cancelled", run("empty bob 5 64 0"));
		assertEquals("empty done", run("empty alice 5 64 0"));
	}

	/**
	 * Only members open the chest; alice sees the two coal put in when her field was set up.
	 */
	@Test
	void chestsOpenForMembersOnly() throws Exception {
		assertEquals("open cancelled", afterAliceField("open bob 0 64 0"));
		assertEquals("open done\nalice sees COAL x2", run("open alice 0 64 0"));
	}

	/**
	 * Of the two stones, only the one outside the field (30,64,0) is destroyed, so the explosion
	 * reports 1 block.
	 */
	@Test
	void explosionsSpareTheField() throws Exception {
		assertTrue(afterAliceField("set 5 64 5 STONE\nset 30 64 0 STONE\nexplode 17 64 2 14").endsWith("explode destroyed 1 blocks"));
		assertEquals("block 5 64 5 is STONE 0\nblock 30 64 0 is AIR 0", run("block 5 64 5\nblock 30 64 0"));
	}

	/**
	 * Water at 10,64,0, just outside the shell, may not flow into 9,64,0. The shell glass stays
	 * there until the source turns to stone. Flow far from the field goes on.
	 */
	@Test
	void liquidIsStoppedAtTheShellUntilItsSourceIsGone() throws Exception {
		assertEquals("flow cancelled", afterAliceField("set 10 64 0 WATER\nflow 10 64 0 9 64 0"));
		assertEquals("block 9 64 0 is GLASS 0", run("tick 10\nblock 9 64 0"));
		assertEquals("block 9 64 0 is AIR 0", run("set 10 64 0 STONE\ntick 10\nblock 9 64 0"));
		assertEquals("flow done", run("set 30 64 0 WATER\nflow 30 64 0 31 64 0"));
	}

	/**
	 * A push into the shell and a pull of a block out of it are cancelled. Away from the field, a
	 * push moves stone from 29 to 28.
	 */
	@Test
	void pistonsCannotMoveBlocksAcrossTheShell() throws Exception {
		assertEquals("push cancelled", afterAliceField("push 10 64 0 WEST"));
		assertEquals("pull cancelled", run("set 9 64 0 STONE\npull 11 64 0 WEST"));
		assertEquals("push done", run("set 29 64 0 STONE\npush 30 64 0 WEST"));
		assertEquals("block 28 64 0 is STONE 0", run("block 28 64 0"));
	}

	/**
	 * A projectile shot from 12 toward the shell at 9 with x velocity -1 comes back as an arrow at
	 * 13 with +0.5, reversed and halved. Far from the field, one keeps its course.
	 */
	@Test
	void projectilesAreSentBackAsArrows() throws Exception {
		assertEquals("Arrow at world 13.0 64.0 0.0 velocity 0.50 0.00 0.00", afterAliceField("shoot 12 64 0 -1 0 0 9 64 0\nentities"));
		assertEquals("Arrow at world 30.0 64.0 0.0 velocity -1.00 0.00 0.00", run("shoot 30 64 0 -1 0 0 29 64 0\nentities").split("\n")[1]);
	}

	/**
	 * Bob at 12 sees the shell at 9. Alice at 12 does not see 9,64,0, which is 3 blocks away, but
	 * does see 8,64,5, about 6.4 away (sqrt(16+25)), matching the 4 to 7 block member ring in
	 * Settings.
	 */
	@Test
	void wallsShowToOutsidersAndKeepThemOut() throws Exception {
		assertEquals("block 9 64 0 is GLASS 0", afterAliceField("leave alice\nmove bob 12 64 0\ntick 10\nblock 9 64 0").split("\n")[1]);
		assertEquals("block 9 64 0 is AIR 0\nblock 8 64 5 is GLASS 0", run("leave bob\njoin alice 12 64 0\ntick 10\nblock 9 64 0\nblock 8 64 5"));
		// Showing the full boundary fills between 1000 and 9999 glass blocks in the cube around
		// the field.
		assertTrue(run("as alice pf displayFullBoundaries\ntick 10\ncount GLASS -11 53 -11 11 75 11").matches("(?s).*count GLASS [0-9]{4}$"));
		// Bob steps in to 5,64,0 while the field keeps him out and is put back at 12,64,0.
		run("as alice pf undisplayBoundaries\njoin bob 12 64 0\ntick 10\nmove bob 5 64 0\ntick 10");
		assertEquals("bob at world 12.0 64.0 0.0 health 20.0", run("where bob"));
		// In performance mode, outsiders see barrier instead of glass.
		config("Performance Mode", "true");
		assertEquals("block 9 64 0 is BARRIER 0", run("tick 10\nblock 9 64 0"));
	}

	/**
	 * A plain entity heading into the shell at 11,64,0 is turned back to +1 x velocity, while a
	 * creature keeps -1. Glass appears at 9 and is gone after waiting 600 and one tick.
	 */
	@Test
	void looseEntitiesAreReflectedAndWalledForAMoment() throws Exception {
		afterAliceField("leave alice\nleave bob\nspawn entity 11 64 0 -1 0 0\nspawn creature 11 64 2 -1 0 0\ntick 1");
		assertEquals("Entity at world 11.0 64.0 0.0 velocity 1.00 0.00 0.00\nCreature at world 11.0 64.0 2.0 velocity -1.00 0.00 0.00", run("entities"));
		assertEquals("block 9 64 0 is GLASS 0", run("block 9 64 0"));
		assertEquals("block 9 64 0 is AIR 0", run("wait 600\ntick 1\nblock 9 64 0"));
	}

	/**
	 * Alice moving in her new field gets the boundary tip, and bob gets none. With the creation
	 * time moved 40 minutes back, alice gets the colour tip on her second move instead.
	 */
	@Test
	void youngFieldsRemindTheirMembers() throws Exception {
		assertEquals("[alice] [Fields] Tip: /pf displayBoundaries shows your field's boundaries.\nmove done", afterAliceField("move alice 1 64 1"));
		assertEquals("move done\nmove done", run("move bob 31 64 0\nmove bob 3 64 0"));
		Field.allFields.get(0).getTimeCreated().add(Calendar.MINUTE, -40);
		assertEquals("move done\n[alice] [Fields] Tip: /pf setFieldColour changes your field's colour.\nmove done", run("move alice 30 64 3\nmove alice 31 64 3"));
	}

	/**
	 * Help lists only what each sender may use: the console gets the admin commands, bob the field
	 * and home commands, and an op the list ending in the admin commands. An unknown command
	 * answers with the help hint under the alias used.
	 */
	@Test
	void helpListsWhatTheSenderMayUse() throws Exception {
		assertEquals("[console] [Fields] Commands: whitelist, whitelistAdd, whitelistRemove, reload, consoleStats.", run("pf help"));
		assertEquals("[bob] [Fields] Commands: add, remove, info, displayBoundaries, displayFullBoundaries, setFieldColour, setHome, delHome, home, homes, burnTime, toggleOutsiderPassthrough.",
				run("join bob 0 64 0 -Fields.nothing\nas bob Fields"));
		assertTrue(run("join root 0 64 0 op\nas root pf").endsWith("whitelist, whitelistAdd, whitelistRemove, reload."));
		assertEquals("[console] [Fields] Command not recognised. Type /pf help for the commands.\n[console] /pf help", run("pf nosuch"));
		assertEquals("[bob] [Fields] Command not recognised. Type /pf help for the commands.\n[bob] /field help", run("as bob field add a b"));
	}

	/**
	 * Without a field, adding fails. The test then walks through a first add, a duplicate, a
	 * non-owner, removing the owner, an unknown player and a missing name. Bob, removed while
	 * standing at 5,64,0, is put back at 30,64,0.
	 */
	@Test
	void ownersAddAndRemoveMembers() throws Exception {
		assertEquals("[alice] [Fields] There is no field in this world.", run("join alice 0 64 0\nas alice pf add bob"));
		run(ALICE_FIELD.replace("join alice 0 64 0\n", "") + "\ntick 10");
		assertEquals("[alice] [Fields] bob has been added.\n[bob] [Fields] You have been added to a field by alice.", run("as alice pf add bob"));
		assertEquals("[alice] [Fields] bob is already on the list.", run("as alice pf add bob"));
		assertEquals("[bob] [Fields] Only the owner, alice, may add members to this field.", run("as bob pf add carol"));
		assertEquals("[alice] [Fields] The owner cannot be removed from the field.", run("as alice pf remove alice"));
		assertEquals("[alice] [Fields] carol is not on the list.", run("as alice pf remove carol"));
		assertEquals("[alice] [Fields] Name the player to add: /pf add <name>.", run("as alice pf add"));
		run("move bob 5 64 0\ntick 10");
		assertEquals("[alice] [Fields] bob has been removed.\n[bob] [Fields] You have been removed from a field by alice.", run("as alice pf remove bob"));
		assertEquals("bob at world 30.0 64.0 0.0 health 20.0", run("where bob"));
	}

	/**
	 * Info from bob reports 30 blocks, no passthrough, colour -1 and no members.
	 */
	@Test
	void infoDescribesTheNearestField() throws Exception {
		assertEquals("[bob] [Fields] Nearest field: 30 blocks away, owner alice, outsiders pass: no, colour: -1, other members: none",
				afterAliceField("as bob pf info"));
	}

	/**
	 * Alice at 12 cannot see block 9,64,0 until displayBoundaries, and undisplay hides it again.
	 * Bob, not a member, is refused. Carol, a member without Fields.displayAll, gets only messages
	 * to alice or carol, and showField stays false.
	 */
	@Test
	void membersShowAndHideTheBoundaries() throws Exception {
		afterAliceField("move alice 12 64 0\ntick 10");
		assertEquals("block 9 64 0 is AIR 0", run("block 9 64 0"));
		assertEquals("[alice] [Fields] The field's boundaries are shown for 60 seconds.\nblock 9 64 0 is GLASS 0", run("as alice pf displayBoundaries\ntick 10\nblock 9 64 0"));
		assertEquals("[bob] [Fields] Only the field's members may show its boundaries.", run("as bob pf displayBoundaries"));
		assertEquals("[alice] [Fields] The field's boundaries are hidden again.\nblock 9 64 0 is AIR 0", run("as alice pf undisplay\ntick 10\nblock 9 64 0"));
		assertEquals("", run("join carol 0 64 0 -Fields.displayAll\nas alice pf add carol\nas carol pf displayFull").replaceAll("\\[(alice|carol)\\].*\n?", ""));
		assertFalse(Field.allFields.get(0).getShowField());
		assertEquals("[alice] [Fields] The field's whole boundary is shown for 60 seconds.", run("as alice pf displayFull"));
	}

	/**
	 * Colour is chosen by number (3) or by name (red) and turns the shell to red stained glass.
	 * Non-owners and unknown names are refused, and static reports -2 in info.
	 */
	@Test
	void ownersSetTheFieldColour() throws Exception {
		assertTrue(afterAliceField("as alice pf setFieldColour").contains("[alice] [Fields] 14 red"));
		assertEquals("[alice] [Fields] The field is now light blue.", run("as alice pf setFieldColour 3"));
		assertEquals("[alice] [Fields] The field is now red.", run("as alice pf setColour red"));
		assertTrue(run("tick 10\ncount RED_STAINED_GLASS -11 53 -11 11 75 11").matches("count RED_STAINED_GLASS [0-9]{4}"));
		assertEquals("[bob] [Fields] Only the field's owner may change its colour.", run("as bob pf setFieldColour 3"));
		assertEquals("[alice] [Fields] That colour is not recognised. /pf setFieldColour lists the colours.", run("as alice pf setFieldColour mauve"));
		assertTrue(run("as alice pf setFieldColour static\nas alice pf info").endsWith("colour: -2, other members: none"));
	}

	/**
	 * Worked example: one coal gives 20.0 power and burns 70 minutes, so 64 coal burn 64*70=4480
	 * minutes, which is 74.67 hours. A nether star burns for ever, and an empty hand is refused.
	 */
	@Test
	void burnTimeOfTheItemInHand() throws Exception {
		assertEquals("[alice] [Fields] Each item gives 20.0 power, which burns for 70.0 minutes.\n[alice] [Fields] The stack in your hand burns for 74.67 hours.",
				run("join alice 0 64 0\nhold alice COAL 64\nas alice pf burnTime"));
		assertEquals("[alice] [Fields] This item powers a field for ever.", run("hold alice NETHER_STAR\nas alice pf power"));
		assertEquals("[alice] [Fields] Hold the item to check in your hand.", run("hold alice nothing\nas alice pf burnTime"));
	}

	/**
	 * With passthrough on, bob at 12 sees no glass at all. His own toggle is silent, and the
	 * owner's second toggle closes the field again.
	 */
	@Test
	void ownersLetOutsidersPass() throws Exception {
		assertEquals("[alice] [Fields] Outsiders may now pass through this field.", afterAliceField("as alice pf toggleOutsiderPassthrough"));
		assertEquals("move done\ncount GLASS 0", run("move bob 12 64 0\ntick 10\ncount GLASS -11 53 -11 11 75 11"));
		assertEquals("", run("as bob pf togglePass"));
		assertEquals("[alice] [Fields] Outsiders are now kept out of this field.", run("as alice pf toggleOutsiderPassthrough"));
	}

	/**
	 * Setting a again at 7,70,7 replaces the old a, and "home a" goes there. The replaced a was
	 * appended after b, so homes lists "b, a". Once a is deleted, a restart leaves b as the only
	 * home, so a bare "home" goes to 50,64,50.
	 */
	@Test
	void homesAreSetUsedListedDeletedAndKept() throws Exception {
		assertEquals("[alice] [Fields] You have no home. Set one with /pf setHome <name>.", run("join alice 0 64 0\nas alice pf home"));
		assertEquals("[alice] [Fields] Home set.", run("as alice pf setHome a"));
		run("move alice 50 64 50\nas alice pf setHome b\nmove alice 7 70 7\nas alice pf setHome a\nmove alice 1 1 1\nas alice pf home a");
		assertEquals("alice at world 7.0 70.0 7.0 health 20.0", run("where alice"));
		assertEquals("[alice] [Fields] You have several homes: /pf home <name>.\n[alice] [Fields] Your homes: b, a", run("as alice pf home\nas alice pf homes"));
		assertEquals("[alice] [Fields] a has been removed.", run("as alice pf delHome a"));
		restart(false);
		run("join alice 0 64 0\nas alice pf home");
		assertEquals("alice at world 50.0 64.0 50.0 health 20.0", run("where alice"));
	}

	/**
	 * A whitelisted bob may break, walk in to 5,64,0 and open the chest, but may not add others.
	 * Once removed he cannot open it, and an op may add players.
	 */
	@Test
	void theWhitelistIsKeptFromTheConsoleAndActsAsMembership() throws Exception {
		assertEquals("[console] [Fields] bob has been added to the whitelist.\n[bob] [Fields] You have been added to the fields whitelist.",
				afterAliceField("pf whitelistAdd bob"));
		assertEquals("[console] [Fields] Whitelisted players: bob", run("pf whitelist"));
		assertEquals("break done", run("set 5 64 5 STONE\nbreak bob 5 64 5"));
		assertEquals("move done\nbob at world 5.0 64.0 0.0 health 20.0\nopen done", run("move bob 5 64 0\ntick 10\nwhere bob\nopen bob 0 64 0").replaceAll("\nbob sees.*", ""));
		assertEquals("[bob] [Fields] You may not add players to the whitelist.", run("as bob pf whitelistAdd carol"));
		assertEquals("[console] [Fields] bob has been removed.\n[bob] [Fields] You have been removed from the fields whitelist.", run("pf whitelistRemove bob"));
		assertEquals("open cancelled", run("close bob\nopen bob 0 64 0"));
		assertEquals("[root] [Fields] carol has been added to the whitelist.", run("join root 0 0 0 op\nas root pf whitelistAdd carol"));
	}

	/**
	 * Bob's reload is silent. The console reload keeps the one field and reads the edited config,
	 * so a stick now gives 4.0 power.
	 */
	@Test
	void reloadSavesAndReadsConfigAndFieldsAgain() throws Exception {
		afterAliceField("hold alice STICK");
		Files.write(CONFIG_FILE.toPath(), new String(Files.readAllBytes(CONFIG_FILE.toPath())).replace("Default power per item: 10", "Default power per item: 4").getBytes());
		assertEquals("", run("as bob pf reload"));
		assertTrue(run("pf reload").endsWith("[console] [Fields] Reload complete."));
		assertEquals(1, Field.allFields.size());
		assertTrue(run("as alice pf burnTime").startsWith("[alice] [Fields] Each item gives 4.0 power"));
	}

	/**
	 * consoleStats turns timing output on, so a tick prints the movementTask total. "pf stats"
	 * toggles it off again, and ticks print nothing.
	 */
	@Test
	void consoleStatsToggleTheTimings() throws Exception {
		assertEquals("[console] [Fields] Performance statistics display toggled.", run("pf consoleStats"));
		assertTrue(run("tick 10").contains("TASK movementTask: "));
		run("pf stats");
		assertEquals("", run("tick 10"));
	}
}
