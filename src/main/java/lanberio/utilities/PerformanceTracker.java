/*
 * Times named sections with System.nanoTime. endTimer adds the elapsed nanoseconds to that name's
 * total, and displayStats prints each total to the console.
 */
package lanberio.utilities;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;

//Adds up the time spent under each name while showStats is on; displayStats prints it and starts again.
public class PerformanceTracker {
	public static boolean showStats = false;
	private static Map<String, Long> started = new HashMap<String, Long>();
	/**
	 * Linked, so names print in the order they were first recorded.
	 */
	private static Map<String, Long> totals = new LinkedHashMap<String, Long>();

	public static void startTimer(String name) {
		if (showStats) {
			started.put(name, System.nanoTime());
		}
	}

	public static void endTimer(String name) {
		// remove pairs one end with one start. An end with no start, or whose start came while
		// stats were off, adds nothing.
		Long start = started.remove(name);
		if (start != null) {
			totals.merge(name, System.nanoTime() - start, Long::sum);
		}
	}

	public static void displayStats() {
		if (showStats) {
			for (Map.Entry<String, Long> total : totals.entrySet()) {
				// Example: 1500000 ns prints as "1.500 ms".
				Bukkit.getServer().getConsoleSender().sendMessage(String.format("%s: %.3f ms", total.getKey(), total.getValue() / 1000000.0));
			}
			totals.clear();
		}
	}
}
