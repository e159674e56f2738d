// Stand-in for the Bukkit API (not served here): the materials the plugin, its config.yml and its tests name.
package org.bukkit;

public enum Material {
    AIR, STONE, WATER, LAVA, OBSIDIAN, IRON_BLOCK, DIAMOND_BLOCK,
    REDSTONE_ORE, GLASS, BARRIER, CHEST, TRAPPED_CHEST, HOPPER, DROPPER, PISTON, DEAD_BUSH, BROWN_MUSHROOM,
    RED_MUSHROOM, COAL, CHARCOAL, NETHER_STAR, STICK,
    WHITE_STAINED_GLASS, ORANGE_STAINED_GLASS, MAGENTA_STAINED_GLASS, LIGHT_BLUE_STAINED_GLASS, YELLOW_STAINED_GLASS,
    LIME_STAINED_GLASS, PINK_STAINED_GLASS, GRAY_STAINED_GLASS, LIGHT_GRAY_STAINED_GLASS, CYAN_STAINED_GLASS,
    PURPLE_STAINED_GLASS, BLUE_STAINED_GLASS, BROWN_STAINED_GLASS, GREEN_STAINED_GLASS, RED_STAINED_GLASS, BLACK_STAINED_GLASS;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }

    /**
     * This keeps a minecraft: prefix and characters such as hyphens, which Bukkit's matchMaterial
     * strips.
     */
    public static Material matchMaterial(String name) {
        return getMaterial(name.trim().toUpperCase().replace(' ', '_'));
    }
}
