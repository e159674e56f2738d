/*
 * Drives the plugin by console lines through ServerTest.run and checks what it prints and what
 * Field.allFields holds. Each test starts with no plugins folder or world file. structure sets an
 * obsidian cross around a chest position, then has the owner place the chest. Tests that change
 * stored files stop the server, write the file and start again, so the next enable reads it.
 */
package lanberio.shieldprotect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The rules those rest on: structure, overlap, limits, fuel, access, nearest field, texts, stored layouts and homes. */
class RulesTest extends ServerTest {
	static final String BUILT = "[alice] [Fields] Protection field built. Put fuel in the chest to power it.";

	@Test
	void aFieldNeedsItsWholeStructureAndBuildsOnce() throws Exception {
		// Without the obsidian under the chest the structure is incomplete, so placing the chest
		// prints nothing but place done.
		String said = run("join alice 0 64 0\n" + structure("alice", 0, 0).replace("set 0 63 0 OBSIDIAN\n", ""));
		assertEquals("place done", said);
		// Placing the missing block completes the structure, and that builds the field.
		said = run("place alice 0 63 0 OBSIDIAN");
		assertEquals(BUILT + "\nplace done", said);
		assertEquals(1, Field.allFields.size());
		// This structure's chest is set, not placed, and its block at 41 64 0 is left out, so
		// alice placing that block is what builds it.
		run("set 41 64 0 AIR\nset 40 64 0 CHEST\n" + structure("alice", 40, 0).replace("set 41 64 0 OBSIDIAN\n", "").replaceAll("place.*\n", ""));
		assertEquals(BUILT + "\nplace done", run("place alice 41 64 0 OBSIDIAN"));
		assertEquals(2, Field.allFields.size());
	}

	@Test
	void fieldsOfOtherOwnersMayNotOverlap() throws Exception {
		run("join alice 0 64 0\njoin bob 0 64 0\n" + structure("alice", 0, 0));
		assertEquals("[bob] [Fields]This field would overlap another player's field.\nplace done", run(structure("bob", 19, 0)));
		// alice's own field at 19 5 is accepted, so only another owner's field blocks a build.
		assertEquals(BUILT + "\nplace done", run(structure("alice", 19, 5)));
		assertEquals("[bob] [Fields] Protection field built. Put fuel in the chest to power it.\nplace done", run(structure("bob", 41, 0)));
		assertEquals(3, Field.allFields.size());
	}

	@Test
	void ownersBuildUpToTheLimitUnlessExempt() throws Exception {
		run("join alice 0 64 0\njoin root 0 64 0 op\njoin carol 0 64 0 -Fields.create\n" + structure("alice", 0, 0) + structure("alice", 100, 0));
		assertEquals("[alice] [Fields] You already own 2 fields, the most you may have.\nplace done", run(structure("alice", 200, 0)));
		run(structure("root", 300, 0) + structure("root", 400, 0) + structure("root", 500, 0));
		assertEquals("place done", run(structure("carol", 600, 0)));
		// These are 2 of alice's fields and all 3 of root's, who joined as op.
		assertEquals(5, Field.allFields.size());
	}

	@Test
	void fuelGivesItsConfiguredPowerAndUnlimitedItemsLast() throws Exception {
		run("join alice 0 64 0\n" + structure("alice", 0, 0) + "put 0 64 0 COAL 1\nclose alice");
		// One coal gave 20 power and left the chest, as the open below shows.
		assertEquals(20, Field.allFields.get(0).power);
		assertEquals("open done\nalice sees an empty chest", run("open alice 0 64 0"));
		run(structure("alice", 100, 0) + "put 100 64 0 NETHER_STAR 1\nclose alice");
		// One nether star gives 1 power and stays in the chest.
		assertEquals(1, Field.allFields.get(1).power);
		assertEquals("open done\nalice sees NETHER_STAR x1", run("open alice 100 64 0"));
	}

	@Test
	void membersWhitelistedPlayersAndMastersAreLetThrough() throws Exception {
		afterAliceField("join carol 12 64 0\njoin root 12 64 0 op\njoin dave 12 64 0 +Fields.whitelisted\nset 5 64 5 STONE\nset 5 64 6 STONE\nas alice pf add carol");
		assertEquals("break done\nbreak done", run("break carol 5 64 5\nbreak root 5 64 6"));
		// Of the 3 coal that ALICE_FIELD put in, 2 remain.
		assertEquals("open done\nroot sees COAL x2", run("open root 0 64 0"));
		// This is the only check on dave, who holds Fields.whitelisted: with only alice and him
		// online, block 9 64 0, inside radius 10, stays AIR after ten ticks.
		assertEquals("block 9 64 0 is AIR 0", run("leave bob\nleave carol\nleave root\ntick 10\nblock 9 64 0"));
	}

	@Test
	void commandsActOnTheNearestField() throws Exception {
		run("join alice 0 64 0\n" + structure("alice", 0, 0) + structure("alice", 40, 0));
		// From 35 64 0 the field at 40 is 5 blocks away and the one at 0 is 35 away, so add below
		// reaches only the field at 40.
		assertTrue(run("move alice 35 64 0\nas alice pf info").contains("Nearest field: 5 blocks away"));
		run("as alice pf add bob");
		assertEquals("[alice]", Field.allFields.get(0).playersAllowedInside.toString());
		assertEquals("[alice, bob]", Field.allFields.get(1).playersAllowedInside.toString());
	}

	@Test
	void theOwnerMayChangeTheTexts() throws Exception {
		File language = new File("plugins/ProtectionFields/language.properties");
		String builtIn = "BUILD_DENIED=" + Text.Line.BUILD_DENIED + "\n";
		// The Java text writes Keep out\! to the file, which the properties format reads back as
		// Keep out!.
		Files.write(language.toPath(), "BUILD_DENIED=Keep out\\!\n".getBytes());
		restart(false);
		assertEquals("[bob] [Fields] Keep out!\nplace cancelled", afterAliceField("place bob 5 64 5 STONE"));
		// Keys missing from the file, such as DESTROY_DENIED, are written into it with their
		// built-in text.
		assertTrue(new String(Files.readAllBytes(language.toPath())).contains("DESTROY_DENIED=You cannot destroy"));
		console.run("stop");
		Files.write(language.toPath(), builtIn.getBytes());
		start(false);
	}

	@Test
	void storedFieldsLoadFromEveryLayoutAndSkipTheLost() throws Exception {
		// Both chests are set, not placed, so two complete structures stand at 0 and 40 but no
		// field is built from them.
		String world = structure("x", 0, 0).replace("place x 0 64 0 CHEST", "set 0 64 0 CHEST") + structure("x", 40, 0).replace("place x 40 64 0 CHEST", "set 40 64 0 CHEST");
		run(world);
		// Three records split by %: the one in world nether and the one at 80 64 0, where no
		// structure stands, are skipped, and the one at 0 64 0 loads with alice, bob and its true
		// flag.
		restartWithStored("5,64,5,nether,0,GLASS,false,carol%0,64,0,world,0,GLASS,true,alice,bob%80,64,0,world,0,GLASS,false,dave%");
		assertTrue(console.server.output.contains("[WARNING] A stored field was skipped: its world is not loaded or its structure is gone."));
		assertEquals(1, Field.allFields.size());
		assertEquals("[alice, bob]", Field.allFields.get(0).playersAllowedInside.toString());
		assertTrue(Field.allFields.get(0).allowOutsiderPassthrough);
		// These records are split by ! with one more value each and are read as the v2 layout; the
		// nether one is dropped again.
		restartWithStored("1,2,3,nether,0,GLASS,0,true,carol!0,64,0,world,0,GLASS,0,true,alice,bob!");
		assertEquals("[alice, bob]", Field.allFields.get(0).playersAllowedInside.toString());
		assertTrue(console.server.output.contains("[console] [Fields] Loading the stored fields (v2 layout)."));
		// These records, split by #, hold only position, world and players; both structures stand,
		// so both load in file order.
		restartWithStored("0,64,0,world,alice,bob#40,64,0,world,carol");
		assertEquals("[alice, bob][carol]", Field.allFields.get(0).playersAllowedInside.toString() + Field.allFields.get(1).playersAllowedInside);
	}

	void restartWithStored(String records) throws Exception {
		console.run("stop");
		Files.write(FIELD_FILE.toPath(), records.getBytes());
		start(false);
	}

	@Test
	void homesStopAtTheLimitUnlessBypassed() throws Exception {
		run("join alice 0 64 0\njoin root 0 64 0 +Fields.bypassHomeLimit\nas alice pf setHome a\nas alice pf setHome b\nas alice pf setHome c");
		assertEquals("[alice] [Fields] You already have the most homes you may have.", run("as alice pf setHome d"));
		assertEquals("[alice] [Fields] Home set.", run("as alice pf setHome c"));
		assertEquals("[root] [Fields] Home set.", run("as root pf setHome a\nas root pf setHome b\nas root pf setHome c\nas root pf setHome d").split("\n")[3]);
		assertEquals("[alice] [Fields] You have no home named z.", run("as alice pf delHome z"));
		assertEquals("[bob] [Fields] You cannot build inside this protection field.", afterAliceField("move bob 5 64 0\nas bob pf setHome in").replace("move done\n", ""));
	}
}
