// Stand-in for the HolographicDisplays API (not served here): a hologram kept in memory.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;

public class Hologram {
    private final Location location;
    private final List<String> lines = new ArrayList<>();

    Hologram(Location location) {
        this.location = location;
    }

    /**
     * This returns nothing, unlike HolographicDisplays, which returns the added TextLine.
     */
    public void appendTextLine(String text) {
        lines.add(text);
    }

    public void delete() {
        HologramsAPI.holograms.remove(this);
    }

    @Override
    public String toString() {
        return "hologram at " + location + ": " + ChatColor.stripColor(String.join(" / ", lines));
    }
}
