// The stand-in server's console (not a real server): each line a user types, or a test feeds, is a server command
// or acts for a player or the world; what each player and the console are told, and what a line asks to see, is printed.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

public class Console {
    public final Server server;
    private final World world;

    public Console(Server server) {
        this.server = server;
        this.world = server.getWorld("world");
    }

    /** java -jar server-standin.jar [plugin.jar] [--holographic-displays], started in the server folder. */
    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<>(List.of(args));
        boolean holograms = options.remove("--holographic-displays");
        Console console = new Console(new Server(options.isEmpty() ? null : new File(options.get(0)), holograms));
        console.server.getScheduler().tick(1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!console.run(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                console.server.print("Error: " + e);
            }
        }
        console.run("stop");
    }

    /** Runs one line; false once the server has stopped. */
    public boolean run(String line) throws IOException, InterruptedException {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "":
                break;
            case "join":
                Player joined = new Player(w[1], at(w, 2), w.length > 5 && w[5].equals("op"));
                for (int i = 5; i < w.length; i++) {
                    if (w[i].startsWith("+") || w[i].startsWith("-")) {
                        joined.permissions.put(w[i].substring(1), w[i].startsWith("+"));
                    }
                }
                server.getOnlinePlayers().add(joined);
                break;
            case "leave":
                server.getOnlinePlayers().remove(player(w[1]));
                break;
            case "where":
                server.print(player(w[1]).toString());
                break;
            case "hold":
                player(w[1]).setItemInHand(w[2].equals("nothing") ? null : new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                break;
            case "as":
                server.dispatchCommand(player(w[1]), line.trim().split("\\s+", 3)[2]);
                break;
            case "move":
                Player mover = player(w[1]);
                if (!report(new PlayerMoveEvent(mover), "move")) {
                    mover.teleport(at(w, 2));
                }
                break;
            case "place":
                Block placed = block(w, 2);
                Material before = placed.getType();
                placed.setType(Material.valueOf(w[5]));
                if (report(new BlockPlaceEvent(placed, player(w[1])), "place")) {
                    placed.setType(before);
                }
                break;
            case "break":
                if (!report(new BlockBreakEvent(block(w, 2), player(w[1])), "break")) {
                    block(w, 2).setType(Material.AIR);
                }
                break;
            case "set":
                block(w, 1).setType(Material.valueOf(w[4]));
                block(w, 1).setData(w.length > 5 ? Byte.parseByte(w[5]) : 0);
                break;
            case "put":
                ((Chest) block(w, 1).getState()).getInventory().addItem(new ItemStack(Material.valueOf(w[4]), Integer.parseInt(w[5])));
                break;
            case "open":
                if (!report(new PlayerInteractEvent(player(w[1]), block(w, 2)), "open") && block(w, 2).getState() instanceof Chest) {
                    server.print(w[1] + " sees " + contents((Chest) block(w, 2).getState()));
                }
                break;
            case "close":
                Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(player(w[1])));
                break;
            case "fill":
                if (!report(new PlayerBucketFillEvent(player(w[1]), block(w, 2)), "fill")) {
                    block(w, 2).setType(Material.AIR);
                }
                break;
            case "empty":
                if (!report(new PlayerBucketEmptyEvent(player(w[1]), block(w, 2)), "empty")) {
                    // Always makes water, and puts it in the clicked block itself, whereas a
                    // server pours the bucket's own liquid into the block beside the clicked face.
                    block(w, 2).setType(Material.WATER);
                }
                break;
            case "flow":
                // Only these materials take the flow, whereas a server's liquids also wash away
                // many other blocks.
                if (!List.of(Material.AIR, Material.WATER, Material.LAVA, Material.DEAD_BUSH, Material.BROWN_MUSHROOM, Material.RED_MUSHROOM).contains(block(w, 4).getType())) {
                    server.print("flow blocked by " + block(w, 4).getType());
                } else if (!report(new BlockFromToEvent(block(w, 1), block(w, 4)), "flow")) {
                    block(w, 4).setType(block(w, 1).getType());
                }
                break;
            case "explode":
                explode(at(w, 1), Integer.parseInt(w[4]));
                break;
            case "push":
                push(block(w, 1), BlockFace.valueOf(w[4]));
                break;
            case "pull":
                BlockFace face = BlockFace.valueOf(w[4]);
                if (!report(new BlockPistonRetractEvent(block(w, 1), face), "pull")) {
                    // Always pulls the block two steps out, as a sticky piston would, without
                    // checking what kind of block the piston is or whether the pulled block can
                    // move.
                    Block pulled = next(next(block(w, 1), face), face);
                    next(block(w, 1), face).setType(pulled.getType());
                    pulled.setType(Material.AIR);
                }
                break;
            case "shoot":
                Arrow projectile = new Arrow(at(w, 1), new Vector(d(w[4]), d(w[5]), d(w[6])));
                world.entities.add(projectile);
                // The hit fires at once on the given block, without the arrow flying there.
                Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(projectile, block(w, 7)));
                break;
            case "spawn":
                Vector velocity = new Vector(d(w[5]), d(w[6]), d(w[7]));
                world.entities.add(w[1].equals("creature") ? new Creature(at(w, 2), velocity) : new Entity(at(w, 2), velocity));
                break;
            case "tick":
                server.getScheduler().tick(Long.parseLong(w[1]));
                break;
            case "wait":
                // Sleeps in real time, but scheduled tasks still run only on tick, unlike a
                // server, whose clock keeps advancing while time passes.
                Thread.sleep(Long.parseLong(w[1]));
                break;
            case "block":
                server.print("block " + w[1] + " " + w[2] + " " + w[3] + " is " + block(w, 1).getType() + " " + block(w, 1).getData());
                break;
            case "count":
                server.print("count " + Material.valueOf(w[1]) + " " + count(Material.valueOf(w[1]), block(w, 2), block(w, 5)));
                break;
            case "holograms":
                HologramsAPI.getHolograms().forEach(hologram -> server.print(hologram.toString()));
                server.print(HologramsAPI.getHolograms().size() + " holograms");
                break;
            case "entities":
                world.getEntities().forEach(entity -> server.print(entity.toString()));
                break;
            case "stop":
                server.stop();
                server.print("stopped");
                return false;
            default:
                server.dispatchCommand(server.getConsoleSender(), line);
        }
        return true;
    }

    private boolean report(Event event, String what) {
        boolean cancelled = Bukkit.getPluginManager().callEvent(event).isCancelled();
        server.print(what + (cancelled ? " cancelled" : " done"));
        return cancelled;
    }

    private void explode(Location centre, int radius) {
        List<Block> blocks = new ArrayList<>();
        for (Block block : new ArrayList<>(world.types.keySet())) {
            // Destroys every stored block within the radius whatever its material, whereas a
            // server's explosion spares blocks by blast resistance and chance.
            if (block.getLocation().distance(centre) <= radius) {
                blocks.add(block);
            }
        }
        EntityExplodeEvent event = new EntityExplodeEvent(new Entity(centre, new Vector(0, 0, 0)), blocks);
        if (!report(event, "explode")) {
            event.blockList().forEach(block -> block.setType(Material.AIR));
            server.print("explode destroyed " + event.blockList().size() + " blocks");
        }
    }

    /** A piston at the block, facing the way given, pushes the row of blocks in front of it one step. */
    private void push(Block piston, BlockFace face) {
        piston.setType(Material.PISTON);
        piston.setData((byte) List.of(BlockFace.DOWN, BlockFace.UP, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST).indexOf(face));
        List<Block> moved = new ArrayList<>();
        // Stops at 12 blocks and still pushes them, whereas a server's piston does not extend
        // against more than 12 blocks or against blocks that cannot move.
        for (Block b = next(piston, face); b.getType() != Material.AIR && moved.size() < 12; b = next(b, face)) {
            moved.add(b);
        }
        if (!report(new BlockPistonExtendEvent(piston, moved), "push")) {
            for (int i = moved.size() - 1; i >= 0; i--) {
                next(moved.get(i), face).setType(moved.get(i).getType());
            }
            next(piston, face).setType(Material.AIR);
        }
    }

    private static Block next(Block block, BlockFace face) {
        int i = face.ordinal();
        int[][] step = {{0, 0, -1}, {1, 0, 0}, {0, 0, 1}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};
        return block.getWorld().getBlockAt(block.getX() + step[i][0], block.getY() + step[i][1], block.getZ() + step[i][2]);
    }

    private int count(Material material, Block from, Block to) {
        int found = 0;
        for (Block block : world.types.keySet()) {
            if (world.types.get(block) == material && between(block.getX(), from.getX(), to.getX())
                    && between(block.getY(), from.getY(), to.getY()) && between(block.getZ(), from.getZ(), to.getZ())) {
                found++;
            }
        }
        return found;
    }

    private static boolean between(int value, int a, int b) {
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    private static String contents(Chest chest) {
        List<String> items = new ArrayList<>();
        for (int slot = 0; slot < chest.getInventory().getSize(); slot++) {
            if (chest.getInventory().getItem(slot) != null) {
                items.add(chest.getInventory().getItem(slot).getType() + " x" + chest.getInventory().getItem(slot).getAmount());
            }
        }
        return items.isEmpty() ? "an empty chest" : String.join(", ", items);
    }

    private Player player(String name) {
        for (Player player : server.getOnlinePlayers()) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        throw new IllegalArgumentException("no player " + name);
    }

    private static double d(String number) {
        return Double.parseDouble(number);
    }

    private Location at(String[] w, int from) {
        return new Location(world, d(w[from]), d(w[from + 1]), d(w[from + 2]));
    }

    private Block block(String[] w, int from) {
        return at(w, from).getBlock();
    }
}
