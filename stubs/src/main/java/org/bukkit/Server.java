// Stand-in for a Minecraft server (not rebuilt here): one world in memory, the plugin loaded from its plugin.yml,
// a tick scheduler that advances when told, and everything players and the console are told printed and kept.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

public class Server {
    private static final File WORLD_FILE = new File("world.dat");

    public final List<String> output = new ArrayList<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final World world = new World("world");
    private final List<Player> players = new ArrayList<>();
    private final Map<String, String> commands = new HashMap<>();
    private final Map<String, String> usages = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private JavaPlugin plugin;

    /**
     * Starts the server in the working directory, which is the server folder: the world is read back from
     * world.dat, and the plugin is loaded from the jar given, or from the class path when it is null.
     */
    public Server(File pluginJar, boolean holographicDisplays) throws IOException, ReflectiveOperationException {
        Bukkit.setServer(this);
        HologramsAPI.holograms.clear();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        pluginManager.setEnabled("HolographicDisplays", holographicDisplays);
        if (WORLD_FILE.exists()) {
            loadWorld();
        }
        ClassLoader loader = pluginJar == null ? Server.class.getClassLoader()
                : new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, Server.class.getClassLoader());
        loadPlugin(loader);
    }

    @SuppressWarnings("unchecked")
    private void loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
            commands.put(command.getKey().toLowerCase(), command.getKey());
            for (Object alias : (List<Object>) command.getValue().getOrDefault("aliases", List.of())) {
                commands.put(alias.toString().toLowerCase(), command.getKey());
            }
            usages.put(command.getKey(), (String) command.getValue().get("usage"));
        }
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        for (Map.Entry<String, Map<String, Object>> permission : permissions.entrySet()) {
            permissionDefaults.put(permission.getKey(), String.valueOf(permission.getValue().get("default")));
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, loader);
        pluginManager.setEnabled(name, true);
        logger.info("Enabling " + name);
        // onEnable runs with no onLoad first, whereas a Bukkit server calls onLoad on each plugin
        // before enabling it.
        plugin.onEnable();
    }

    /** Disables the plugin and keeps the world's blocks and chest contents in the server folder. */
    public void stop() throws IOException {
        plugin.onDisable();
        pluginManager.setEnabled(plugin.getName(), false);
        List<String> lines = new ArrayList<>();
        for (Map.Entry<Block, Material> block : world.types.entrySet()) {
            Block at = block.getKey();
            StringBuilder line = new StringBuilder(at.getX() + " " + at.getY() + " " + at.getZ() + " " + block.getValue() + " " + at.getData());
            Inventory inventory = world.inventories.get(at);
            for (int slot = 0; inventory != null && slot < inventory.getSize(); slot++) {
                if (inventory.getItem(slot) != null) {
                    line.append(" ").append(inventory.getItem(slot).getType()).append(" ").append(inventory.getItem(slot).getAmount());
                }
            }
            lines.add(line.toString());
        }
        Files.write(WORLD_FILE.toPath(), lines);
    }

    private void loadWorld() throws IOException {
        for (String line : Files.readAllLines(WORLD_FILE.toPath())) {
            String[] part = line.split(" ");
            Block block = world.getBlockAt(Integer.parseInt(part[0]), Integer.parseInt(part[1]), Integer.parseInt(part[2]));
            block.setType(Material.valueOf(part[3]));
            block.setData(Byte.parseByte(part[4]));
            for (int i = 5; i + 1 < part.length; i += 2) {
                world.inventories.computeIfAbsent(block, b -> new Inventory(27)).addItem(new ItemStack(Material.valueOf(part[i]), Integer.parseInt(part[i + 1])));
            }
        }
    }

    /** Routes a command line to the plugin as plugin.yml names the command; a false answer prints its usage. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String name = commands.get(words[0].toLowerCase());
        if (name == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length)) && usages.get(name) != null) {
            sender.sendMessage(usages.get(name).replace("<command>", words[0]));
        }
    }

    /** The default of a permission nobody granted or refused: plugin.yml's, else op only, as a server does. */
    public boolean defaultPermission(String node, boolean op) {
        // A permission declared in plugin.yml without a default is kept as the text null and so is
        // refused even to ops, whereas Bukkit falls back to op. A notop or !op default here
        // refuses everyone, whereas Bukkit grants it to non-ops.
        String value = permissionDefaults.getOrDefault(node, "op");
        return value.equals("true") || (value.equals("op") && op);
    }

    public void print(String line) {
        String plain = ChatColor.stripColor(line);
        output.add(plain);
        System.out.println(plain);
    }

    public Logger getLogger() { return logger; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    /**
     * This gives the live list, whereas Bukkit returns an unmodifiable collection.
     */
    public List<Player> getOnlinePlayers() { return players; }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }
}
