// Stand-in for the HolographicDisplays API (not served here).
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class HologramsAPI {
    public static final List<Hologram> holograms = new ArrayList<>();

    public static Hologram createHologram(Plugin plugin, Location location) {
        Hologram hologram = new Hologram(location);
        holograms.add(hologram);
        return hologram;
    }

    /**
     * This takes no plugin and lists every hologram, unlike HolographicDisplays'
     * getHolograms(Plugin).
     */
    public static List<Hologram> getHolograms() {
        return new ArrayList<>(holograms);
    }
}
