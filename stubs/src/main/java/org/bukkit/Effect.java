// Stand-in for the Bukkit API (not served here).
package org.bukkit;

public enum Effect {
    MOBSPAWNER_FLAMES
}
