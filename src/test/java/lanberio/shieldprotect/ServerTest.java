package lanberio.shieldprotect;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;

import standin.Console;

/**
 * Starts the plugin in the server stand-in, as plugin.yml loads it, in the test folder under target/
 * with no files left from other tests, and feeds it console lines.
 */
abstract class ServerTest {
	static final File FIELD_FILE = new File("plugins/ProtectionFields/ProtectionFields_Fieldlist.dat");
	static final File CONFIG_FILE = new File("plugins/ProtectionFields/config.yml");
	/** alice's fuelled field at 0 64 0, radius 10, with bob outside it. */
	static final String ALICE_FIELD = "join alice 0 64 0\njoin bob 30 64 0\n" + structure("alice", 0, 0) + "put 0 64 0 COAL 3\ntick 1";

	Console console;

	@BeforeEach
	void cleanStart() throws Exception {
		delete(new File("plugins"));
		new File("world.dat").delete();
		start(false);
	}

	void start(boolean holographicDisplays) throws Exception {
		Field.allFields = new ArrayList<Field>();
		Main.endbuilds = false;
		console = new Console(new Server(null, holographicDisplays));
		console.run("tick 1");
	}

	void restart(boolean holographicDisplays) throws Exception {
		console.run("stop");
		start(holographicDisplays);
	}

	/** Runs the lines and gives back what they printed; no text may keep an unfilled place. */
	String run(String lines) throws Exception {
		int from = console.server.output.size();
		for (String line : lines.split("\n")) {
			console.run(line);
		}
		String said = String.join("\n", console.server.output.subList(from, console.server.output.size()));
		assertFalse(said.contains("{v}") || said.contains("{c}"), said);
		return said;
	}

	/** Builds ALICE_FIELD, then runs the lines and gives back what they printed. */
	String afterAliceField(String lines) throws Exception {
		run(ALICE_FIELD);
		return run(lines);
	}

	/** The structure at x 64 z, and the chest that the owner places on it. */
	static String structure(String owner, int x, int z) {
		return String.format("set %1$d 63 %2$d OBSIDIAN\nset %3$d 64 %2$d OBSIDIAN\nset %4$d 64 %2$d OBSIDIAN\n"
				+ "set %1$d 64 %5$d OBSIDIAN\nset %1$d 64 %6$d OBSIDIAN\nplace %7$s %1$d 64 %2$d CHEST\n", x, z, x + 1, x - 1, z + 1, z - 1, owner);
	}

	/** Sets a config.yml key and reloads the plugin. */
	void config(String key, String value) throws Exception {
		String text = new String(Files.readAllBytes(CONFIG_FILE.toPath()));
		Files.write(CONFIG_FILE.toPath(), text.replaceAll("(?m)^" + key + ":.*$", key + ": " + value).getBytes());
		run("pf reload");
	}

	static void delete(File file) {
		File[] inside = file.listFiles();
		for (int i = 0; inside != null && i < inside.length; i++) {
			delete(inside[i]);
		}
		file.delete();
	}
}
