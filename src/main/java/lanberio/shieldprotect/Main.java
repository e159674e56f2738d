/*
 * Runs a Bukkit plugin that builds protected fields around chests placed beside configured
 * structure blocks, and keeps them in the shared static list Field.allFields. Enabling defers
 * pluginLoad by one tick. pluginLoad sets up text, starts six repeating tasks, reads config.yml
 * into static settings and loads the saved fields. Event handlers then test each field against
 * breaking, placing, buckets, liquid, explosions, pistons, projectiles and chest opening, and
 * player moves drive reminders. The pf commands edit the sender's nearest field, the whitelist and
 * homes; reload cancels the tasks, saves and cleans, then loads again.
 */
package lanberio.shieldprotect;

import handlers.CompatibilityHandler;
import handlers.HomeHandler;
import handlers.MaterialBlockHandler;
import handlers.PermissionsHandler;
import handlers.VersionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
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
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

import scheduledTasks.EffectTask;
import scheduledTasks.EntityBlockingTask;
import scheduledTasks.FieldConstructionCheckTask;
import scheduledTasks.FieldSavingTask;
import scheduledTasks.MovementTask;
import scheduledTasks.PowerTask;

import lanberio.utilities.Pair;
import lanberio.utilities.PerformanceTracker;
import lanberio.utilities.PlayerMovementTracker;

public class Main extends JavaPlugin implements Listener {
    /**
     * Put in front of every chat and console message this class sends. It is built once when the
     * class loads, which is before Text.setupLanguage runs in pluginLoad, so it keeps the text
     * Text.Line.FIELDS gave at that moment.
     */
    public static String prefix = ChatColor.DARK_GREEN + "[" + ChatColor.BLUE + Text.Line.FIELDS + ChatColor.DARK_GREEN + "]"
            + ChatColor.GRAY + " ";

    /**
     * Names that get member rights in every field. They are matched with ArrayList.contains, so
     * the check is exact and case-sensitive. The whitelistAdd command fills it and onReload
     * empties it.
     */
    public ArrayList<String> whitelist = new ArrayList<String>();
    /**
     * Created with 100 entries and recreated at the same size by onReload.
     */
    int[] replaceList = new int[100];
    /**
     * Used as the period, in server ticks, of the field saver, and multiplied by 20 for the power
     * task: 300 gives 300 and 6000 ticks. onReload sets it back to 300 before scheduling again.
     */
    int second = 300;
    /**
     * Set to true at the start of fieldClean and back to false by removeField and onReload. It is
     * public and static, so the value is shared across the plugin.
     */
    public static boolean endbuilds = false;

    /**
     * A list of blocks that cause the field to have unlimited power
     */
    public static List<String> infinatePowerBlocks = new ArrayList<String>();

    /*
     * Debug tool
     */
    public static final boolean DEBUG = false;

    //The structure information for the fields
    public static List<LinkedHashMap<String, String>> structureConfigInformation;

    //Other fields variables
    public int maxFields;
    public static boolean allowCustomColours;
    /**
     * Power used for a held item that has no matching entry in customPowerItems; the burnTime
     * command reads it.
     */
    public static int powerPerItem;
    /**
     * Each map needs an ItemType key, compared with Material.name() ignoring case, and a Power key
     * that must parse as an int.
     */
    public static List<LinkedHashMap<String, String>> customPowerItems;
    /**
     * Scheduler ids returned by scheduleSyncRepeatingTask in pluginLoad. onReload cancels each one
     * before pluginLoad schedules fresh tasks, so a reload does not leave two copies of any task
     * running.
     */
    private int movementTask;
    private int effectTask;
    private int constructionCheckTask;
    private int entityBlockTask;
    private int powerTask;
    private int fieldSaver;

    //The configuration file
    private File configFile;

    //The loaded configuration
    private FileConfiguration config;

    /**
     * Replaced in loadFromConfig. It becomes STAINED_GLASS when the configured colour is not -1
     * and the server can use coloured glass; otherwise it is GLASS.
     */
    static MaterialBlockHandler.CustomMaterial defaultFieldMaterial = MaterialBlockHandler.CustomMaterial.GLASS;
    /**
     * Holds the configured default colour exactly as read, including -1.
     */
    static int defaultFieldColour = 0;

    //Outsider setting
    public static boolean allowOutsiderSettingChange = false;
    /**
     * Set from the Default outsider blocking setting key in loadFromConfig.
     */
    static boolean defaultBlockOutsidersSetting = false;

    //Whether hoppers and droppers may be placed directly above a field's chest
    static boolean allowUnconventionalFueling = false;

    //The time this class was loaded
    static Calendar startTime = Calendar.getInstance();

    //Variables for holographic displays integration
    static boolean useHolographicDisplays = false;
    /**
     * Set from the HolographicDisplays integration key. IntegrationMessages reads it once for each
     * load.
     */
    static boolean checkForHolographicDisplays = true;

    //The main plugin instance
    public static Main pluginInstance;

    //Performance mode setting from the configuration
    public static boolean performanceMode = true;

    //Stores the players and the field each of them is inside
    private ArrayList<Pair<Player, Field>> playerFieldInsideList = new ArrayList<Pair<Player, Field>>();

    /**
     * Detects HolographicDisplays, stores the instance and registers this object as a listener.
     * Everything else goes to pluginLoad through a task delayed by one tick, so pluginLoad runs
     * only after onEnable has returned.
     */
    @Override
    public void onEnable() {
        //Checks whether HolographicDisplays is enabled
        useHolographicDisplays = Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays");

        //Initialises the main plugin instance
        pluginInstance = this;

        //Registers the event listeners
        getServer().getPluginManager().registerEvents(pluginInstance, this);

        //Delays loading to the next server tick
        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            @Override
            public void run() {
                pluginLoad();
            }
        }, 1L);
    }

    /**
     * Shared by startup and onReload. Text is set up first, so every message printed later uses
     * the chosen language. The repeating tasks are scheduled with a one-tick delay, so their first
     * run comes after this method has finished loading the config and the stored fields.
     */
    public void pluginLoad() {
        //Setup the language specified in the language configuration file
        Text.setupLanguage();

        //Starts the scheduled tasks
        movementTask = getServer().getScheduler().scheduleSyncRepeatingTask(this, new MovementTask(this), 1L, 10L);
        // Periods are in server ticks: movement every 10, effects and construction checks every
        // 20, entity blocking every tick, power every 20 * second and saving every second ticks.
        effectTask = getServer().getScheduler().scheduleSyncRepeatingTask(this, new EffectTask(), 1L, 20L);
        constructionCheckTask = getServer().getScheduler().scheduleSyncRepeatingTask(this, new FieldConstructionCheckTask(this), 1L, 20L);
        entityBlockTask = getServer().getScheduler().scheduleSyncRepeatingTask(this, new EntityBlockingTask(), 1L, 1L);
        // With second at 300 this period is 6000 ticks. The saver's period is also derived from
        // second, so changing second changes both periods together.
        powerTask = getServer().getScheduler().scheduleSyncRepeatingTask(this, new PowerTask(), 1L, 20 * second);
        fieldSaver = getServer().getScheduler().scheduleSyncRepeatingTask(this, new FieldSavingTask(this), 1L, second);

        //Initialises the Homes Handler
        HomeHandler.initalise(this);

        //Initialised the version handler
        VersionHandler.init();

        //Loads the Yaml File Values
        YamlValues();

        //Displays the holograph integration messages
        IntegrationMessages();

        //Reads the stored fields
        StorageFile();

        //Posts to the log the number of areas loaded
        getServer().getLogger().info("[" + Text.Line.PROTECTION_FIELDS + "] " + Text.insertVariable(Text.Line.FIELDS_LOADED, Field.allFields.size()));
    }

    /**
     * Displays messages for holograph integration
     */
    private void IntegrationMessages() {
        // The config switch is checked before the detection result. When integration is turned
        // off, the disabled message is shown whatever onEnable detected.
        if (checkForHolographicDisplays) {
            if (useHolographicDisplays) {
                getServer().getConsoleSender().sendMessage(prefix + Text.Line.HOLOGRAPH_PLUGIN_DETECTED);
            } else {
                getServer().getConsoleSender().sendMessage(prefix + Text.Line.HOLOGRAPH_PLUGIN_UNDETECTED);
            }
        } else {
            getServer().getConsoleSender().sendMessage(prefix + Text.Line.HOLOGRAPH_PLUGIN_DISABLED);
            // Cleared here, so the hologram deletion in removeField and fieldClean is skipped even
            // when the other plugin is installed.
            useHolographicDisplays = false;
        }
    }

    /**
     * Homes and fields are saved first. fieldClean then turns every recorded blocker block back to
     * air and deletes holograms. onReload calls this method too, so the same save and cleanup run
     * on a reload.
     */
    @Override
    public void onDisable() {
        HomeHandler.save();
        FieldSavingTask.saveFields();
        fieldClean();
    }

    /**
     * All six task ids are cancelled before anything else, so the pluginLoad call at the end does
     * not add a second copy of any task.
     */
    public void onReload() {
        getServer().getScheduler().cancelTask(movementTask);
        getServer().getScheduler().cancelTask(effectTask);
        getServer().getScheduler().cancelTask(constructionCheckTask);
        getServer().getScheduler().cancelTask(entityBlockTask);
        getServer().getScheduler().cancelTask(powerTask);
        getServer().getScheduler().cancelTask(fieldSaver);

        this.onDisable();
        // The whitelist and the field list are emptied only after onDisable has saved and cleaned
        // the old contents. pluginLoad then refills Field.allFields from the data file.
        whitelist = new ArrayList<String>();
        Field.allFields = new ArrayList<Field>();

        // Sets the blocking radius back to 20 before the reload; loadFromConfig then sets it from
        // the Blocking radius key.
        MovementTask.setEnemyPlayerBlockerRadius(20);
        replaceList = new int[100];
        second = 300;
        endbuilds = false;

        this.pluginLoad();
    }

    /**
     * Handles commands
     *
     * @param sender
     * @param cmd
     * @param label
     * @param args
     * @return
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The console list is fixed. The player list below is rebuilt on each call so that it
        // shows only the subcommands the sender's permissions allow.
        String commandListConsole = "Commands: whitelist, whitelistAdd, whitelistRemove, reload, consoleStats.";
        String commandListUser = "Commands: add, remove, info, displayBoundaries, setFieldColour, setHome, delHome, home, homes, burnTime, toggleOutsiderPassthrough.";

        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Each optional group is added only when its PermissionsHandler check passes. add,
            // remove, info, displayBoundaries and burnTime are always listed.
            commandListUser = "Commands: add, remove, info, displayBoundaries"
                    + (PermissionsHandler.serverAllowDisplayAll(player) ? ", displayFullBoundaries" : "")
                    + (PermissionsHandler.serverAllowChangeFieldColour(player) ? ", setFieldColour" : "")
                    + (PermissionsHandler.serverAllowSettingHomes(player) ? ", setHome, delHome, home, homes" : "")
                    + ", burnTime"
                    + (PermissionsHandler.serverAllowChangeOutsiderEntrance(player) ? ", toggleOutsiderPassthrough" : "")
                    + (PermissionsHandler.checkMasterPerms(player) ? ", whitelist, whitelistAdd, whitelistRemove" : "")
                    + (PermissionsHandler.serverAllowReloadPlugin(player) ? ", reload" : "")
                    + ".";
        }

        // All five command names, compared ignoring case, share the same subcommand handling. The
        // argument count picks the branch: zero prints the help list, and one or two select a
        // subcommand. Anything unmatched, or with more arguments, falls through to the
        // not-recognised message at the end.
        if (cmd.getName().equalsIgnoreCase("pf") || cmd.getName().equalsIgnoreCase("protectionFields") || cmd.getName().equalsIgnoreCase("protectionField")
                || cmd.getName().equalsIgnoreCase("Fields") || cmd.getName().equalsIgnoreCase("Field")) {
            if (args.length == 0) {
                if (sender instanceof Player) {
                    sender.sendMessage(prefix + commandListUser);
                }
                if (sender instanceof ConsoleCommandSender) {
                    sender.sendMessage(prefix + commandListConsole);
                }
                return true;
            }

            if (args.length == 1) {
                // Players only. Any of the seven aliases flips the nearest field's
                // allowOutsiderPassthrough flag.
                if ((args[0].equalsIgnoreCase("toggleOutsiderPassthrough") || args[0].equalsIgnoreCase("togglePass") || args[0].equalsIgnoreCase("toggleOutsiders")
                        || args[0].equalsIgnoreCase("toggleOutsiderPassing") || args[0].equalsIgnoreCase("OutsiderPassthrough")
                        || args[0].equalsIgnoreCase("Passthrough") || args[0].equalsIgnoreCase("Pass"))
                        && sender instanceof Player) {
                    // Nearest-field search, used by most subcommands. A cdist of -1 marks that no
                    // field in the sender's world has been seen yet, and the strict < keeps the
                    // earlier field on a tie. Example: fields at 12, 5 and 5 blocks leave closest
                    // at index 1 and cdist at 5.
                    int closest = 0;
                    double cdist = -1;
                    for (int n = 0; n < Field.allFields.size(); n++) {
                        if (Field.allFields.get(n).getWorld() == ((Player) sender).getWorld()) {
                            if (Field.allFields.get(n).pos.distance(((Player) sender).getLocation()) < cdist || cdist == -1) {
                                closest = n;
                                cdist = Field.allFields.get(n).pos.distance(((Player) sender).getLocation());
                            }
                        }
                    }
                    // cdist still at -1 means no field exists in the sender's world. There is no
                    // distance cap, so a field far away still counts as the nearest.
                    if (cdist != -1) {
                        // When the permission check fails, nothing is sent from here and the flag
                        // stays unchanged.
                        if (PermissionsHandler.canChangeOutsiderEntrance((Player) sender, Field.allFields.get(closest))) {
                            Field.allFields.get(closest).allowOutsiderPassthrough = !Field.allFields.get(closest).allowOutsiderPassthrough;
                            if (Field.allFields.get(closest).allowOutsiderPassthrough) {
                                sender.sendMessage(prefix + Text.Line.FIELD_PASSTHROUGH_ENABLED);
                            } else {
                                sender.sendMessage(prefix + Text.Line.FIELD_PASSTHROUGH_DISABLED);
                            }
                        }
                    } else {
                        sender.sendMessage(prefix + Text.Line.FIELDS_NONEXISTANT);
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase("help")) {
                    if (sender instanceof ConsoleCommandSender) {
                        sender.sendMessage(prefix + commandListConsole);
                    }
                    if (sender instanceof Player) {
                        sender.sendMessage(prefix + commandListUser);
                    }
                    return true;
                }

                // Reports how long the held item would power a field. The console gets no reply,
                // but the command still counts as handled.
                if (args[0].equalsIgnoreCase("burnTime") || args[0].equalsIgnoreCase("power")) {
                    if (sender instanceof Player) {
                        Player plr = (Player) sender;
                        if (plr.getItemInHand() != null) {
                            // An empty hand is also caught by comparing the type name with the AIR
                            // name, on top of the null check above.
                            if (!plr.getItemInHand().getType().name().equalsIgnoreCase(MaterialBlockHandler.CustomMaterial.AIR.getName())) {
                                Material itemMatrial = plr.getItemInHand().getType();
                                float ammount = plr.getItemInHand().getAmount();
                                // Starts from powerPerItem. A customPowerItems entry whose
                                // ItemType matches overrides it, and when several entries match,
                                // the last one wins.
                                double power = powerPerItem;

                                for (LinkedHashMap<String, String> item : customPowerItems) {
                                    if (item.get("ItemType").equalsIgnoreCase(itemMatrial.name())) {
                                        power = Integer.parseInt(item.get("Power"));
                                    }
                                }
                                // Items on the unlimited list are reported as unlimited before any
                                // number is shown, whatever power was found above.
                                if (onUnlimitedList(itemMatrial)) {
                                    sender.sendMessage(prefix + Text.Line.BURNTIME_UNLIMITED);
                                    return true;
                                } else {
                                    // Worked example: a power of 20 fills the first message with
                                    // 20 and 70. A stack of 64 gives 20 * 3.5 * 64 / 60 =
                                    // 74.666..., which the round(x * 100) / 100 step shows as
                                    // 74.67.
                                    sender.sendMessage(prefix + Text.insertVariable(Text.insertVariable(Text.Line.BURNTIME_CALCULATED, power), power * 3.5));
                                    sender.sendMessage(prefix + Text.insertVariable(Text.Line.BURNTIME_STACK_CALCULATED, Math.round((power * 3.5 * ammount / 60) * 100.00) / 100.00));
                                    return true;
                                }
                            } else {
                                sender.sendMessage(prefix + Text.Line.BURNTIME_NOT_IN_HAND);
                            }
                        } else {
                            sender.sendMessage(prefix + Text.Line.BURNTIME_NOT_IN_HAND);
                        }
                    }
                    return true;
                }

                // With one argument, setHome and delHome only explain that a name is missing; the
                // two-argument branches do the work.
                if ((args[0].equalsIgnoreCase("setHome") || args[0].equalsIgnoreCase("homeset") || args[0].equalsIgnoreCase("addHome")) && sender instanceof Player) {
                    sender.sendMessage(prefix + Text.Line.HOMES_SET_INCORRECT);
                    return true;
                }

                if ((args[0].equalsIgnoreCase("delHome") || args[0].equalsIgnoreCase("deleteHome") || args[0].equalsIgnoreCase("homeDelete") || args[0].equalsIgnoreCase("forgetHome")
                        || args[0].equalsIgnoreCase("forget") || args[0].equalsIgnoreCase("removehome") || args[0].equalsIgnoreCase("remhome")) && sender instanceof Player) {
                    sender.sendMessage(prefix + Text.Line.HOMES_DELETE_INCORRECT);
                    return true;
                }

                // With no name given, teleporting works only when hasOnlyOneHome returns a home.
                // Otherwise the home count tells having no homes apart from having several.
                if (args[0].equalsIgnoreCase("home") && sender instanceof Player) {
                    Home home = HomeHandler.hasOnlyOneHome((Player) sender);
                    if (home == null) {
                        if (HomeHandler.numberOfHomesOwned((Player) sender) == 0) {
                            sender.sendMessage(prefix + Text.Line.HOMES_TELEPORT_NONE);
                        } else {
                            sender.sendMessage(prefix + Text.Line.HOMES_TELEPORT_INCORRECT);
                        }
                    } else {
                        home.teleportHere((Player) sender);
                    }

                    return true;
                }

                if ((args[0].equalsIgnoreCase("homeList") || args[0].equalsIgnoreCase("listhomes") || args[0].equalsIgnoreCase("listhome") || args[0].equalsIgnoreCase("homes"))
                        && sender instanceof Player) {
                    sender.sendMessage(prefix + Text.Line.HOMES_LIST + " " + HomeHandler.listHomes((Player) sender));
                    return true;
                }

                // Showing boundaries requires the sender's name in playersAllowedInside. This list
                // check is exact and case-sensitive, unlike the owner check used by add and
                // remove.
                if ((args[0].equalsIgnoreCase("displayBoundaries") || args[0].equalsIgnoreCase("display") || args[0].equalsIgnoreCase("show")) && sender instanceof Player) {
                    int closest = 0;
                    double cdist = -1;
                    for (int n = 0; n < Field.allFields.size(); n++) {
                        if (Field.allFields.get(n).getWorld() == ((Player) sender).getWorld()) {
                            if (Field.allFields.get(n).pos.distance(((Player) sender).getLocation()) < cdist || cdist == -1) {
                                closest = n;
                                cdist = Field.allFields.get(n).pos.distance(((Player) sender).getLocation());
                            }
                        }
                    }
                    if (cdist != -1) {
                        if (Field.allFields.get(closest).playersAllowedInside.contains(((Player) sender).getName())) {
                            Field.allFields.get(closest).showField();
                            sender.sendMessage(prefix + Text.Line.FIELD_SHOW_BOUNDARIES);
                        } else {
                            sender.sendMessage(prefix + Text.Line.PERMISSIONS_SHOW_BOUNDARIES);
                        }
                    } else {
                        sender.sendMessage(prefix + Text.Line.FIELDS_NONEXISTANT);
                    }
                    return true;
                }

                // Unlike displayBoundaries, permission comes from
                // PermissionsHandler.canDisplayAll, and no message is sent here if it is refused.
                if ((args[0].equalsIgnoreCase("displayFullBoundaries") || args[0].equalsIgnoreCase("displayFull") || args[0].equalsIgnoreCase("showfull")
                        || args[0].equalsIgnoreCase("displayAllBoundaries") || args[0].equalsIgnoreCase("displayAll") || args[0].equalsIgnoreCase("showAll"))
                        && sender instanceof Player) {
                    int closest = 0;
                    double cdist = -1;
                    for (int n = 0; n < Field.allFields.size(); n++) {
                        if (Field.allFields.get(n).getWorld() == ((Player) sender).getWorld()) {
                            if (Field.allFields.get(n).pos.distance(((Player) sender).getLocation()) < cdist || cdist == -1) {
                                closest = n;
                                cdist = Field.allFields.get(n).pos.distance(((Player) sender).getLocation());
                            }
                        }
                    }
                    if (cdist != -1) {
                        if (PermissionsHandler.canDisplayAll(Field.allFields.get(closest), (Player) sender)) {
                            Field.allFields.get(closest).showFullField();
                            sender.sendMessage(prefix + Text.Line.FIELD_SHOW_FULL_BOUNDARIES);
                        }
                    } else {
                        sender.sendMessage(prefix + Text.Line.FIELDS_NONEXISTANT);
                    }
                    return true;
                }

                if ((args[0].equalsIgnoreCase("undisplayBoundaries") || args[0].equalsIgnoreCase("undisplay") || args[0].equalsIgnoreCase("unshow") || args[0].equalsIgnoreCase("stop"))
                        && sender instanceof Player) {
                    int closest = 0;
                    double cdist = -1;
                    for (int n = 0; n < Field.allFields.size(); n++) {
                        if (Field.allFields.get(n).getWorld() == ((Player) sender).getWorld()) {
                            if (Field.allFields.get(n).pos.distance(((Player) sender).getLocation()) < cdist || cdist == -1) {
                                closest = n;
                                cdist = Field.allFields.get(n).pos.distance(((Player) sender).getLocation());
                            }
                        }
                    }
                    if (cdist != -1) {
                        if (Field.allFields.get(closest).playersAllowedInside.contains(((Player) sender).getName())) {
                            Field.allFields.get(closest).unShowField();
                            sender.sendMessage(prefix + Text.Line.DISPLAYING_STOPPED);
                        } else {
                            sender.sendMessage(prefix + Text.Line.PERMISSIONS_UNSHOW_BOUNDARIES);
                        }
                    } else {
                        sender.sendMessage(prefix + Text.Line.FIELDS_NONEXISTANT);
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase("info") && sender instanceof Player) {
                    int closest = 0;
                    double cdist = -1;
                    for (int n = 0; n < Field.allFields.size(); n++) {
                        if (Field.allFields.get(n).getWorld() == ((Player) sender).getWorld()) {
                            if (Field.allFields.get(n).pos.distance(((Player) sender).getLocation()) < cdist || cdist == -1) {
                                closest = n;
                                cdist = Field.allFields.get(n).pos.distance(((Player) sender).getLocation());
                            }
                        }
                    }
                    if (cdist != -1) {
                        // Index 0 is the owner, so the loop starts at index 1. Each member is
                        // added as " name,", so members X and Y give " X, Y,".
                        String others = "";
                        for (int k = 0; k < Field.allFields.get(closest).playersAllowedInside.size() - 1; k++) {
                            others = others + " " + Field.allFields.get(closest).playersAllowedInside.get(k + 1) + ",";
                        }
                        // When no member was added, others still refers to the same empty literal,
                        // so this reference comparison matches exactly the no-member case and NONE
                        // is shown.
                        if (others == "") {
                            others = " " + Text.Line.NONE;
                        }
                        // The innermost insertVariable receives the distance cut to an int. The
                        // later calls receive the owner at index 0, yes or no for passthrough, the
                        // colour (-1 for plain GLASS, otherwise fieldMaterialData) and the member
                        // list. Four insertColour calls then apply white, gray, white and gray.
                        sender.sendMessage(prefix
                                + Text.insertColour(Text.insertColour(Text.insertColour(Text.insertColour(Text.insertVariable(
                                        Text.insertVariable(Text.insertVariable(Text.insertVariable(Text.insertVariable(Text.Line.FIELD_INFO, (int) cdist),
                                                Field.allFields.get(closest).playersAllowedInside.get(0)),
                                                Field.allFields.get(closest).allowOutsiderPassthrough ? Text.Line.YES.toString() : Text.Line.NO.toString()),
                                        Field.allFields.get(closest).fieldMaterial == Material.GLASS ? "-1" : Field.allFields.get(closest).fieldMaterialData + ""), others),
                                        ChatColor.WHITE), ChatColor.GRAY), ChatColor.WHITE), ChatColor.GRAY));
                        return true;
                    } else {
                        sender.sendMessage(prefix + Text.Line.FIELDS_NONEXISTANT);
                        return true;
                    }
                }

                // Console only. It flips PerformanceTracker.showStats for the whole server.
                if ((args[0].equalsIgnoreCase("consoleStats") || args[0].equalsIgnoreCase("stats") || args[0].equalsIgnoreCase("showStats")) && sender instanceof ConsoleCommandSender) {
                    PerformanceTracker.showStats = !PerformanceTracker.showStats;
                    sender.sendMessage(prefix + Text.Line.TOGGLE_STATS_DISPLAY);
                    return true;
                }

                // A player needs canReloadPlugin and gets no completion message from here. The
                // console always reloads and is told when the reload finishes.
                if (args[0].equalsIgnoreCase("reload")) {
                    if (sender instanceof Player) {
                        if (PermissionsHandler.canReloadPlugin((Player) sender)) {
                            onReload();
                        }
                    } else if (sender instanceof ConsoleCommandSender) {
                        onReload();
                        sender.sendMessage(prefix + Text.Line.RELOAD_COMPLETE);
                    }
                    return true;
                }

                // The one-argument form only prints the list of colours; setting a colour needs it
                // as a second argument.
                if ((args[0].equalsIgnoreCase("setfieldColour") || args[0].equalsIgnoreCase("setfieldColor") || args[0].equalsIgnoreCase("setfieldColour")
                        || args[0].equalsIgnoreCase("setfieldColor") || args[0].equalsIgnoreCase("setColor") || args[0].equalsIgnoreCase("setColour")
                        || args[0].equalsIgnoreCase("Color") || args[0].equalsIgnoreCase("Colour"))
                        && sender instanceof Player) {

                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_M1);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_0);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_1);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_2);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_3);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_4);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_5);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_6);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_7);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_8);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_9);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_10);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_11);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_12);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_13);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_14);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_15);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_M2);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_M3);
                    sender.sendMessage(prefix + Text.Line.COLOUR_SPECIFICATION_M4);

                    return true;
                }

                if (args[0].equalsIgnoreCase("add") && sender instanceof Player) {
                    sender.sendMessage(prefix + Text.insertColour(Text.insertColour(Text.Line.ERROR_SPECIFY_ADD_USER, ChatColor.WHITE), ChatColor.GRAY));
                    return true;
                }

                // Both sender kinds get the same usage message. Any other kind of sender gets no
                // message, but the command still returns true.
                if (args[0].equalsIgnoreCase("whitelistadd")) {
                    if (sender instanceof Player) {
                        sender.sendMessage(prefix + Text.insertColour(Text.insertColour(Text.Line.ERROR_SPECIFY_ADD_WHITELIST_USER, ChatColor.WHITE), ChatColor.GRAY));
                    }
                    if (sender instanceof ConsoleCommandSender) {
                        sender.sendMessage(prefix + Text.insertColour(Text.insertColour(Text.Line.ERROR_SPECIFY_ADD_WHITELIST_USER, ChatColor.WHITE), ChatColor.GRAY));
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase("whitelistremove")) {
                    if (sender instanceof Player) {
                        sender.sendMessage(prefix + Text.insertColour(Text.insertColour(Text.Line.ERROR_SPECIFY_REMOVE_WHITELIST_USER, ChatColor.WHITE), ChatColor.GRAY));
                    }
                    if (sender instanceof ConsoleCommandSender) {
                        sender.sendMessage(prefix + Text.insertColour(Text.insertColour(Text.Line.ERROR_SPECIFY_REMOVE_WHITELIST_USER, ChatColor.WHITE), ChatColor.GRAY));
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase("whitelist")) {
                    String whitelisted = "";
                    for (int i = 0; i < whitelist.size(); i++) {
                        whitelisted += " " + whitelist.get(i) + ",";
                    }
                    // whitelisted is a new string once any name has been added, so this reference
                    // test separates the two cases. Every character except the last is then copied
                    // to drop the trailing comma: names p1 and p2 give " p1, p2," and then " p1,
                    // p2".
                    if (whitelisted != "") {
                        String tmp = whitelisted;
                        whitelisted = "";
                        for (int i = 0; i < tmp.length() - 1; i++) {
                            whitelisted += tmp.toCharArray()[i];
                        }
                    } else {
                        whitelisted = " None";
                    }
                    if (sender instanceof Player) {
                        sender.sendMessage(prefix + Text.Line.WHITELISTED_PLAYERS + whitelisted);
                    }
                    if (sender instanceof ConsoleCommandSender) {
                        sender.sendMessage(prefix + Text.Line.WHITELISTED_PLAYERS + whitelisted);
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase("remove") && sender instanceof Player) {
                    sender.sendMessage(prefix + Text.insertColour(Text.insertColour(Text.Line.ERROR_REMOVE_PLAYER, ChatColor.WHITE), ChatColor.GRAY));
                    return true;
                }
            }

            if (args.length == 2) {
                if (args[0].equalsIgnoreCase("whitelistadd")) {
                    if (sender instanceof Player) {
                        // Players need op, Fields.whitelisted or Fields.*; the console is not
                        // checked. A duplicate is refused with ALREADY_ADDED, but the test is
                        // case-sensitive, so a name that differs only in case is added again.
                        if (((Player) sender).isOp() || sender.hasPermission("Fields.whitelisted") || sender.hasPermission("Fields.*")) {
                            if (!whitelist.contains(args[1])) {
                                whitelist.add(args[1]);
                                sender.sendMessage(prefix + Text.insertVariable(Text.Line.PLAYER_WHITELIST_ADDED, args[1]));
                                // The added name is looked up among online display names to notify
                                // that player; nothing is sent when no one matches.
                                Player toMessage = nameToPlayer(args[1]);
                                if (toMessage != null) {
                                    toMessage.sendMessage(prefix + Text.Line.YOU_WHITELIST_ADDED);
                                }
                            } else {
                                sender.sendMessage(prefix + Text.insertVariable(Text.Line.ALREADY_ADDED, args[1]));
                            }
                        } else {
                            sender.sendMessage(prefix + Text.Line.PERMISSIONS_WHITELIST_ADD);
                        }
                    }
                    if (sender instanceof ConsoleCommandSender) {
                        if (!whitelist.contains(args[1])) {
                            whitelist.add(args[1]);
                            sender.sendMessage(prefix + Text.insertVariable(Text.Line.PLAYER_WHITELIST_ADDED, args[1]));
                            Player toMessage = nameToPlayer(args[1]);
                            if (toMessage != null) {
                                toMessage.sendMessage(prefix + Text.Line.YOU_WHITELIST_ADDED);
                            }
                        } else {
                            sender.sendMessage(prefix + Text.insertVariable(Text.Line.ALREADY_ADDED, args[1]));
                        }
                    }
                    return true;
                }

                // A home with this name is replaced first. The limit check and addHome below still
                // run afterwards, and the return value of addHome decides whether NEW_HOME_SET is
                // sent.
                if ((args[0].equalsIgnoreCase("setHome") || args[0].equalsIgnoreCase("homeSet") || args[0].equalsIgnoreCase("addHome")) && sender instanceof Player) {
                    String homeName = args[1];

                    if (HomeHandler.checkHomeExists((Player) sender, homeName)) {
                        HomeHandler.replaceHome((Player) sender, homeName);
                    }

                    // Either passing check is enough: a free home slot, or the permission to
                    // bypass the home limit.
                    if (HomeHandler.canHaveAnotherHome((Player) sender) || PermissionsHandler.canBypassHomeLimit((Player) sender)) {
                        if (HomeHandler.addHome((Player) sender, homeName)) {
                            sender.sendMessage(prefix + Text.Line.NEW_HOME_SET);
                        }
                    } else {
                        sender.sendMessage(prefix + Text.Line.MAX_HOMES_SET);
                    }
                    return true;
                }

                if ((args[0].equalsIgnoreCase("delHome") || args[0].equalsIgnoreCase("deleteHome") || args[0].equalsIgnoreCase("homeDelete") || args[0].equalsIgnoreCase("forgetHome")
                        || args[0].equalsIgnoreCase("forget")) && sender instanceof Player) {
                    String homeName = args[1];

                    // No message is sent from here; any feedback is left to
                    // HomeHandler.deleteHome.
                    HomeHandler.deleteHome((Player) sender, homeName);

                    return true;
                }

                if (args[0].equalsIgnoreCase("home") && sender instanceof Player) {
                    String homeName = args[1];
                    // findHome is called only after checkHomeExists has passed for the same name.
                    // Otherwise the player sees the not-found message and their home list.
                    if (HomeHandler.checkHomeExists((Player) sender, homeName)) {
                        Home home = HomeHandler.findHome((Player) sender, homeName);
                        home.teleportHere((Player) sender);
                    } else {
                        sender.sendMessage(prefix + Text.insertVariable(Text.Line.HOMES_NOT_FOUND, homeName));
                        sender.sendMessage(prefix + Text.Line.HOMES_LIST + " " + HomeHandler.listHomes((Player) sender));
                    }

                    return true;
                }

                if (args[0].equalsIgnoreCase("whitelistremove")) {
                    if (sender instanceof Player) {
                        // Same rules as whitelistAdd: players need op, Fields.whitelisted or
                        // Fields.*, and the console is unchecked. Removal matches the name
                        // exactly.
                        if (((Player) sender).isOp() || sender.hasPermission("Fields.whitelisted") || sender.hasPermission("Fields.*")) {
                            if (whitelist.contains(args[1])) {
                                whitelist.remove(args[1]);
                                sender.sendMessage(prefix + Text.insertColour(Text.insertVariable(Text.Line.PLAYER_REMOVED, args[1]), ChatColor.GRAY));
                                Player toMessage = nameToPlayer(args[1]);
                                if (toMessage != null) {
                                    toMessage.sendMessage(prefix + Text.Line.YOU_WHITELIST_REMOVED);
                                }
                            } else {
                                sender.sendMessage(prefix + Text.insertColour(Text.insertVariable(Text.Line.PLAYER_NOT_FOUND, args[1]), ChatColor.GRAY));
                            }
                        } else {
                            sender.sendMessage(prefix + Text.Line.PERMISSIONS_WHITELIST_REMOVE);
                        }
                    }
                    if (sender instanceof ConsoleCommandSender) {
                        if (whitelist.contains(args[1])) {
                            whitelist.remove(args[1]);
                            sender.sendMessage(prefix + Text.insertColour(Text.insertVariable(Text.Line.PLAYER_REMOVED, args[1]), ChatColor.GRAY));
                            Player toMessage = nameToPlayer(args[1]);
                            if (toMessage != null) {
                                toMessage.sendMessage(prefix + Text.Line.YOU_WHITELIST_REMOVED);
                            }
                        } else {
                            sender.sendMessage(prefix + Text.insertColour(Text.insertVariable(Text.Line.PLAYER_NOT_FOUND, args[1]), ChatColor.GRAY));
                        }
                    }
                    return true;
                }
                if (args[0].equalsIgnoreCase("add") && sender instanceof Player) {
                    int closest = 0;
                    double cdist = -1;
                    for (int n = 0; n < Field.allFields.size(); n++) {
                        if (Field.allFields.get(n).getWorld() == ((Player) sender).getWorld()) {
                            if (Field.allFields.get(n).pos.distance(((Player) sender).getLocation()) < cdist || cdist == -1) {
                                closest = n;
                                cdist = Field.allFields.get(n).pos.distance(((Player) sender).getLocation());
                            }
                        }
                    }

                    if (cdist == -1) {
                        sender.sendMessage(prefix + Text.Line.FIELDS_NONEXISTANT);
                    } else {
                        // Allowed when the sender's name matches the owner at index 0, ignoring
                        // case, or when the sender is whitelisted, op, or has Fields.whitelisted
                        // or Fields.*.
                        if (Field.allFields.get(closest).playersAllowedInside.get(0).equalsIgnoreCase(((Player) sender).getName()) || whitelist.contains(((Player) sender).getName()) || ((Player) sender).isOp() || sender.hasPermission("Fields.whitelisted") || sender.hasPermission("Fields.*")) {
                            // The new member is stored exactly as typed, and duplicates are found
                            // with a case-sensitive contains.
                            if (!Field.allFields.get(closest).playersAllowedInside.contains(args[1])) {
                                Field.allFields.get(closest).playersAllowedInside.add(args[1]);
                                sender.sendMessage(prefix + Text.insertVariable(Text.Line.PLAYER_ADDED, args[1]));
                                Player toMessage = nameToPlayer(args[1]);
                                if (toMessage != null) {
                                    toMessage.sendMessage(prefix + Text.insertColour(Text.insertVariable(Text.Line.YOU_ADDED, ((Player) sender).getDisplayName()), ChatColor.GRAY));
                                }
                            } else {
                                sender.sendMessage(prefix + Text.insertVariable(Text.Line.ALREADY_ADDED, args[1]));
                            }
                        } else {
                            sender.sendMessage(prefix + Text.insertColour(Text.insertColour(Text.insertColour(Text.insertVariable(Text.Line.ERROR_UNABLE_TO_ADD_NOT_OWNER, Field.allFields.get(closest).playersAllowedInside.get(0)), ChatColor.WHITE),
                                    ChatColor.GRAY), ChatColor.GRAY));
                        }
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase("remove") && sender instanceof Player) {
                    int closest = 0;
                    double cdist = -1;
                    for (int n = 0; n < Field.allFields.size(); n++) {
                        if (Field.allFields.get(n).getWorld() == ((Player) sender).getWorld()) {
                            if (Field.allFields.get(n).pos.distance(((Player) sender).getLocation()) < cdist || cdist == -1) {
                                closest = n;
                                cdist = Field.allFields.get(n).pos.distance(((Player) sender).getLocation());
                            }
                        }
                    }
                    if (cdist == -1) {
                        sender.sendMessage(prefix + Text.Line.FIELDS_NONEXISTANT);
                    } else {
                        if (Field.allFields.get(closest).playersAllowedInside.get(0).equalsIgnoreCase(((Player) sender).getName()) || whitelist.contains(((Player) sender).getName()) || ((Player) sender).isOp() || sender.hasPermission("Fields.whitelisted") || sender.hasPermission("Fields.*")) {

                            // The owner at index 0 can never be removed (compared ignoring case),
                            // so the owner entry stays at index 0 for the ownership checks.
                            if (Field.allFields.get(closest).playersAllowedInside.get(0).equalsIgnoreCase(args[1])) {
                                sender.sendMessage(prefix + Text.insertColour(Text.insertColour(Text.Line.ERROR_REMOVE_ORIGINAL_OWNER, ChatColor.WHITE), ChatColor.GRAY));
                            } else {
                                if (Field.allFields.get(closest).playersAllowedInside.contains(args[1])) {
                                    Field.allFields.get(closest).playersAllowedInside.remove(args[1]);
                                    sender.sendMessage(prefix + Text.insertColour(Text.insertVariable(Text.Line.PLAYER_REMOVED, args[1]), ChatColor.GRAY));
                                    Player toMessage = nameToPlayer(args[1]);
                                    if (toMessage != null) {
                                        toMessage.sendMessage(prefix
                                                + Text.insertVariable(Text.insertColour(Text.Line.YOU_REMOVED, ChatColor.GRAY), ((Player) sender).getDisplayName()));
                                        // A removed member who is online is passed to
                                        // resetToLastLocation with a list that holds only this
                                        // field.
                                        ArrayList<Field> fields = new ArrayList<>();
                                        fields.add(Field.allFields.get(closest));
                                        PlayerMovementTracker.resetToLastLocation(toMessage, fields);
                                    }
                                } else {
                                    sender.sendMessage(prefix + Text.insertColour(Text.insertVariable(Text.Line.PLAYER_NOT_FOUND, args[1]), ChatColor.GRAY));
                                }
                            }
                        } else {
                            sender.sendMessage(
                                    prefix + Text.insertColour(Text.insertColour(Text.insertColour(Text.insertVariable(Text.Line.ERROR_UNABLE_TO_REMOVE_NOT_OWNER,
                                            Field.allFields.get(closest).playersAllowedInside.get(0)), ChatColor.WHITE), ChatColor.GRAY), ChatColor.GRAY));
                        }
                    }
                    return true;
                }

                //Sets the colour of the closest field
                if ((args[0].equalsIgnoreCase("setColor") || args[0].equalsIgnoreCase("setColour") || args[0].equalsIgnoreCase("setfieldColour") || args[0].equalsIgnoreCase("setfieldColor")
                        || args[0].equalsIgnoreCase("setfieldColor") || args[0].equalsIgnoreCase("setfieldColor") || args[0].equalsIgnoreCase("setFieldColour")
                        || args[0].equalsIgnoreCase("setFieldColor") || args[0].equalsIgnoreCase("Color") || args[0].equalsIgnoreCase("Colour")) && sender instanceof Player) {
                    // Colour changes are refused when coloured glass cannot be used, before the
                    // nearest field is even looked up.
                    if (!VersionHandler.canUseColouredGlass()) {
                        sender.sendMessage(prefix + Text.Line.COLOURED_GLASS_DISABLED);
                        return true;
                    }

                    String specified = args[1];

                    int closest = 0;
                    double cdist = -1;
                    for (int n = 0; n < Field.allFields.size(); n++) {
                        if (Field.allFields.get(n).getWorld() == ((Player) sender).getWorld()) {
                            if (Field.allFields.get(n).pos.distance(((Player) sender).getLocation()) < cdist || cdist == -1) {
                                closest = n;
                                cdist = Field.allFields.get(n).pos.distance(((Player) sender).getLocation());
                            }
                        }
                    }

                    if (cdist == -1) {
                        sender.sendMessage(prefix + Text.Line.FIELDS_NONEXISTANT);
                        return true;
                    }

                    // Ownership here uses Field.isOwner; the whitelist and permission routes
                    // accepted by add and remove do not apply.
                    if (!Field.allFields.get(closest).isOwner((Player) sender)) {
                        sender.sendMessage(prefix + Text.Line.ERROR_UNABLE_TO_CHANGE_FIELD_COLOUR);
                        return true;
                    }

                    //Same as numeric -1
                    if (specified.equalsIgnoreCase("-1") || specified.equalsIgnoreCase("normal") || specified.equalsIgnoreCase("uncoloured") || specified.equalsIgnoreCase("uncolored")) {
                        // -1 and its word aliases restore plain GLASS. Each accepted value sets
                        // the material, confirms, shows a sample of the field and returns, so
                        // exactly one branch runs.
                        Field.allFields.get(closest).setFieldMaterial(Material.GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_M1);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    // Numbers 0 to 15 each pick one stained glass material. The number and the
                    // colour word are alternatives, compared ignoring case.
                    if (specified.equalsIgnoreCase("0") || specified.equalsIgnoreCase("white")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.WHITE_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_0);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("1") || specified.equalsIgnoreCase("Orange")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.ORANGE_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_1);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("2") || specified.equalsIgnoreCase("Magenta")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.MAGENTA_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_2);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("3") || specified.equalsIgnoreCase("Light Blue")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.LIGHT_BLUE_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_3);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("4") || specified.equalsIgnoreCase("Yellow")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.YELLOW_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_4);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("5") || specified.equalsIgnoreCase("Lime")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.LIME_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_5);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("6") || specified.equalsIgnoreCase("Pink")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.PINK_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_6);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("7") || specified.equalsIgnoreCase("Gray")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.GRAY_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_7);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("8") || specified.equalsIgnoreCase("Light Gray")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.LIGHT_GRAY_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_8);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("9") || specified.equalsIgnoreCase("Cyan")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.CYAN_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_9);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("10") || specified.equalsIgnoreCase("Purple")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.PURPLE_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_10);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("11") || specified.equalsIgnoreCase("Blue")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.BLUE_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_11);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("12") || specified.equalsIgnoreCase("Brown")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.BROWN_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_12);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("13") || specified.equalsIgnoreCase("Green")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.GREEN_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_13);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("14") || specified.equalsIgnoreCase("Red")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.RED_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_14);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    if (specified.equalsIgnoreCase("15") || specified.equalsIgnoreCase("Black")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.BLACK_STAINED_GLASS);
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_15);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    //Same as numeric -2
                    if (specified.equalsIgnoreCase("-2") || specified.equalsIgnoreCase("static")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.BLACK_STAINED_GLASS);
                        // fieldMaterialData is set after setFieldMaterial, so -2 is the value left
                        // on the field whatever setFieldMaterial did to it. -3 and -4 below follow
                        // the same order on the same BLACK_STAINED_GLASS material.
                        Field.allFields.get(closest).fieldMaterialData = -2;
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_M2);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    //Same as numeric -3
                    if (specified.equalsIgnoreCase("-3") || specified.equalsIgnoreCase("rainbow")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.BLACK_STAINED_GLASS);
                        Field.allFields.get(closest).fieldMaterialData = -3;
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_M3);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    //Same as numeric -4
                    if (specified.equalsIgnoreCase("-4") || specified.equalsIgnoreCase("animated") || specified.equalsIgnoreCase("animatedrainbow")
                            || specified.equalsIgnoreCase("arainbow")) {
                        Field.allFields.get(closest).setFieldMaterial(Material.BLACK_STAINED_GLASS);
                        Field.allFields.get(closest).fieldMaterialData = -4;
                        sender.sendMessage(prefix + Text.Line.COLOUR_CHANGE_M4);
                        Field.allFields.get(closest).showFieldSample();
                        return true;
                    }

                    // Any other value, such as 16 or an unknown word, leaves the field unchanged.
                    sender.sendMessage(prefix + Text.Line.COLOUR_NOT_RECOGNISED);
                    return true;
                }
            }
        }
        // Reached for unknown command names, unmatched subcommands, player-only subcommands sent
        // from the console, and more than two arguments. Returning false also makes Bukkit send
        // the command's usage text.
        if (sender instanceof Player) {
            sender.sendMessage(prefix + Text.Line.COMMAND_NOT_RECOGNISED);
        }
        if (sender instanceof ConsoleCommandSender) {
            sender.sendMessage(prefix + Text.Line.COMMAND_NOT_RECOGNISED);
        }
        return false;
    }

    /**
     * Finds the player though their display name not the Bukkit name
     *
     * @param toFind
     * @return
     */
    private Player nameToPlayer(String toFind) {
        // Compares display names, ignoring case, across the players returned by
        // CompatibilityHandler. The loop does not stop early, so if two players match, the last
        // one is returned; null means no match.
        Player found = null;
        Collection<? extends Player> players = CompatibilityHandler.getPlayers();
        for (Player consideredPlayer : players) {
            if (consideredPlayer.getDisplayName().equalsIgnoreCase(toFind)) {
                found = consideredPlayer;
            }
        }

        return found;
    }

    /**
     * Appends a new field and returns that last element. checkPlacement relies on the new field
     * sitting at the last index.
     */
    public Field createField(int x, int y, int z, World world, String player) {
        Field.allFields.add(new Field(x, y, z, world, player));
        return Field.allFields.get(Field.allFields.size() - 1);
    }

    /**
     * Turns this field's enemy player blockers to air and deletes its hologram, then calls
     * fieldClean, which clears the blockers, water blockers, holograms and entity blockers of
     * every field, not just this one. The guard only checks for an empty list, so index must be a
     * valid position.
     */
    public void removeField(int index) {
        if (Field.allFields.size() != 0) {
            for (int i = 0; i < Field.allFields.get(index).enemyPlayerBlockers.size(); i++) {
                CompatibilityHandler.setMaterial(Field.allFields.get(index).enemyPlayerBlockers.get(i).getLocation().getBlock(), Material.AIR);
            }

            //Removes the hologram if it is not null
            if (useHolographicDisplays) {
                if (Field.allFields.get(index).hologram != null) {
                    Field.allFields.get(index).hologram.delete();
                    Field.allFields.get(index).hologram = null;
                }
            }

            fieldClean();
            endbuilds = false;
            // set copies the last field into index and remove then drops that copy. The net result
            // is that the field at index is gone and the others keep their order.
            Field.allFields.set(index, Field.allFields.get(Field.allFields.size() - 1));
            Field.allFields.remove(index);
        }
    }

    @EventHandler
    public void onChestOpen(PlayerInteractEvent event) {
        // The null checks return early, for example when the click was on air and there is no
        // clicked block.
        if (event == null) {
            return;
        }
        if (event.getClickedBlock() == null) {
            return;
        }
        if (event.getClickedBlock().getLocation() == null) {
            return;
        }
        Location clickedLocation = event.getClickedBlock().getLocation();

        // Only chests and trapped chests are guarded. Every field whose protectedByField covers
        // the chest is asked, and a single refusal cancels the open.
        if (CompatibilityHandler.compareMaterials(clickedLocation.getBlock(), Material.CHEST, Material.TRAPPED_CHEST)) {
            for (int n = 0; n < Field.allFields.size(); n++) {
                if (Field.allFields.get(n).protectedByField(clickedLocation)) {
                    if (!PermissionsHandler.canOpenChest(event.getPlayer(), Field.allFields.get(n))) {
                        event.setCancelled(true);
                    }
                }
            }
        }
    }

    /**
     * The result of isPowered is thrown away; the call is made for every field whenever any
     * inventory closes.
     */
    @EventHandler
    public void onChestClose(InventoryCloseEvent event) {
        for (int i = 0; i < Field.allFields.size(); i++) {
            Field.allFields.get(i).isPowered();
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        boolean allow = true;
        for (int n = 0; n < Field.allFields.size(); n++) {
            if ((Field.allFields.get(n).getWorld() == event.getBlock().getWorld())
                    && (Field.allFields.get(n).protectedByField(event.getBlock().getLocation()))) {
                if ((!Field.allFields.get(n).playersAllowedInside.contains(event.getPlayer().getName()))) {
                    // An outsider is someone not in this field's member list and not whitelisted,
                    // not op, and without Fields.whitelisted or Fields.*.
                    if (!whitelist.contains(event.getPlayer().getName()) && !event.getPlayer().isOp() && !event.getPlayer().hasPermission("Fields.whitelisted")
                            && !event.getPlayer().hasPermission("Fields.*")) {
                        // Within radius - 2 of the centre every block is protected; farther out,
                        // only blocks that match the field's own material are. With radius 10, a
                        // block 7.9 away is refused outright, and one 8.5 away is refused only if
                        // it matches.
                        if (!(Field.allFields.get(n).pos.distance(event.getBlock().getLocation()) > Field.allFields.get(n).radius - 2)) {
                            allow = false;
                            event.getPlayer().sendMessage(prefix + Text.Line.DESTROY_DENIED);
                        } else {
                            // A block matches when its type equals the field material and one more
                            // test holds: its data equals fieldMaterialData, or the data is -2 or
                            // lower (the static, rainbow and animated modes), or the material is
                            // plain GLASS, where data is ignored.
                            if (CompatibilityHandler.compareMaterials(event.getBlock(), Field.allFields.get(n).fieldMaterial)
                                    && ((event.getBlock().getData() == Field.allFields.get(n).fieldMaterialData)
                                    || (Field.allFields.get(n).fieldMaterialData <= -2)
                                    || (Material.GLASS.equals(Field.allFields.get(n).fieldMaterial)))) {
                                Location playerPlace = event.getPlayer().getLocation();
                                // playerToField points from the player to the centre. Dividing by
                                // its length and multiplying by 1.3 gives a push of length 1.3:
                                // toward the centre when the player is inside radius - 1, away
                                // from it otherwise.
                                Vector playerToField = Field.allFields.get(n).pos.toVector().subtract(playerPlace.toVector());
                                if (event.getPlayer().getLocation().distance(Field.allFields.get(n).pos) < Field.allFields.get(n).radius - 1) {
                                    event.getPlayer().setVelocity(playerToField.multiply(1.3 / playerToField.length()));
                                } else {
                                    event.getPlayer().setVelocity(playerToField.multiply(-1.3 / playerToField.length()));
                                }
                                event.getPlayer().sendMessage(prefix + Text.Line.VIOLENT_SHOCK);
                                // The shock adds 2.0 damage on top of the push and the cancelled
                                // break.
                                event.getPlayer().damage(2.0);
                                allow = false;
                            }
                        }
                    }
                }
            }
        }
        if (!allow) {
            event.setCancelled(true);
        }

        // A construction check is scheduled one tick later after every break, allowed or not, so
        // it runs after the outcome of this event has been applied to the world.
        getServer().getScheduler().scheduleSyncDelayedTask(this, new FieldConstructionCheckTask(this), 1L);
    }

    @EventHandler
    public void onLiquidFlow(BlockFromToEvent event) {
        // Timed under the name liquidEvent. The loop has no early return, so endTimer is reached
        // on every normal path.
        PerformanceTracker.startTimer("liquidEvent");

        for (int i = 0; i < Field.allFields.size(); i++) {
            // Stops only flow into air, a dead bush or a mushroom whose target lies beyond radius
            // - 2 and is covered by the field. Flow deeper inside the field is left alone.
            if ((Field.allFields.get(i).getWorld() == event.getBlock().getWorld())
                    && CompatibilityHandler.compareMaterials(event.getToBlock(), Material.AIR, Material.DEAD_BUSH, Material.BROWN_MUSHROOM, Material.RED_MUSHROOM)
                    && event.getToBlock().getLocation().distance(Field.allFields.get(i).pos) > (Field.allFields.get(i).radius - 2)
                    && Field.allFields.get(i).protectedByField(event.getToBlock().getLocation())) {

                // waterBlockers is keyed by the location of the source block. A missing entry
                // starts an empty list, which is stored only once a new target is added.
                ArrayList<Location> blockersForThis = Field.allFields.get(i).waterBlockers.get(event.getBlock().getLocation());
                if (blockersForThis == null) {
                    blockersForThis = new ArrayList<>();
                }

                // Each target location becomes a field block and is recorded once per source;
                // repeat flows to the same target are only cancelled.
                if (!blockersForThis.contains(event.getToBlock().getLocation())) {
                    Field.allFields.get(i).assignFieldBlock(event.getToBlock());
                    blockersForThis.add(event.getToBlock().getLocation());
                    Field.allFields.get(i).waterBlockers.put(event.getBlock().getLocation(), blockersForThis);
                }
                event.setCancelled(true);
            }
        }

        PerformanceTracker.endTimer("liquidEvent");
    }

    /**
     * Any covering field that treats the player as an outsider refuses the fill. The denial
     * message is sent once per such field, and filling uses the destroy message while emptying
     * uses the build message.
     */
    @EventHandler
    public void onPlayerBucketFill(PlayerBucketFillEvent event) {
        boolean allow = true;
        for (int n = 0; n < Field.allFields.size(); n++) {
            if ((Field.allFields.get(n).getWorld() == event.getBlockClicked().getWorld())
                    && (Field.allFields.get(n).protectedByField(event.getBlockClicked().getLocation()))) {
                if ((!Field.allFields.get(n).playersAllowedInside.contains(event.getPlayer().getName()))) {
                    if (!whitelist.contains(event.getPlayer().getName()) && !event.getPlayer().isOp() && !event.getPlayer().hasPermission("Fields.whitelisted")
                            && !event.getPlayer().hasPermission("Fields.*")) {
                        allow = false;
                        event.getPlayer().sendMessage(prefix + Text.Line.DESTROY_DENIED);
                    }
                }
            }
        }
        if (!allow) {
            event.setCancelled(true);
        }
    }

    /**
     * Same outsider rule as filling, tested at the clicked block.
     */
    @EventHandler
    public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {
        boolean allow = true;
        for (int n = 0; n < Field.allFields.size(); n++) {
            if ((Field.allFields.get(n).getWorld() == event.getBlockClicked().getWorld())
                    && (Field.allFields.get(n).protectedByField(event.getBlockClicked().getLocation()))) {
                if ((!Field.allFields.get(n).playersAllowedInside.contains(event.getPlayer().getName()))) {
                    if (!whitelist.contains(event.getPlayer().getName()) && !event.getPlayer().isOp() && !event.getPlayer().hasPermission("Fields.whitelisted")
                            && !event.getPlayer().hasPermission("Fields.*")) {
                        allow = false;
                        event.getPlayer().sendMessage(prefix + Text.Line.BUILD_DENIED);
                    }
                }
            }
        }
        if (!allow) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        boolean allow = true;
        for (int n = 0; n < Field.allFields.size(); n++) {
            if (Field.allFields.get(n).getWorld() == event.getBlock().getWorld()) {
                if (Field.allFields.get(n).protectedByField(event.getBlock().getLocation())) {
                    if ((!Field.allFields.get(n).playersAllowedInside.contains(event.getPlayer().getName()))) {
                        if (!whitelist.contains(event.getPlayer().getName()) && !event.getPlayer().isOp() && !event.getPlayer().hasPermission("Fields.whitelisted")
                                && !event.getPlayer().hasPermission("Fields.*")) {
                            allow = false;
                            event.getPlayer().sendMessage(prefix + Text.Line.BUILD_DENIED);
                        }
                    }
                }

                // This rule applies to everyone, members included: unless
                // allowUnconventionalFueling is set, a hopper or dropper exactly one block above a
                // field's pos is refused.
                if (!allowUnconventionalFueling
                        && CompatibilityHandler.compareMaterials(event.getBlock(), Material.HOPPER, Material.DROPPER)
                        && event.getBlock().getLocation().equals(Field.allFields.get(n).pos.clone().add(0, 1, 0))) {
                    event.getPlayer().sendMessage(prefix + Text.Line.FEATURE_DISABLED);
                    allow = false;
                }
            }
        }
        // Only allowed placements reach checkPlacement, which may create a new field from this
        // block.
        if (allow) {
            checkPlacement(event.getBlock(), event.getPlayer());
        } else {
            event.setCancelled(true);
        }
    }

    /**
     * Builds a new Location instead of changing loc the way Location.add would, so callers can
     * offset the same base location again and again.
     */
    public static Location addLocation(Location loc, double x, double y, double z) {
        return new Location(loc.getWorld(), loc.getX() + x, loc.getY() + y, loc.getZ() + z);
    }

    /**
     * Handles two cases for a placed block. If it is a configured structure block, each of the
     * four horizontal neighbours and the block above is rechecked when it is a chest. If the block
     * is itself a chest and the player may create fields, a field is created there and kept only
     * when it is built correctly and within the limit.
     */
    public void checkPlacement(Block block, Player player) {
        // A copy of the location, because block is reassigned to neighbours below while loc must
        // stay on the placed block.
        Location loc = addLocation(block.getLocation(), 0, 0, 0);

        if (checkIfValidStructureBlock(block)) {
            // A neighbouring chest goes through this method again as if it had just been placed,
            // so placing a structure block beside an existing chest can complete a field there.
            Location place = addLocation(loc, 1, 0, 0);
            block = place.getBlock();
            if (CompatibilityHandler.compareMaterials(block, Material.CHEST) || CompatibilityHandler.compareMaterials(block, Material.TRAPPED_CHEST)) {
                checkPlacement(block, player);
            }
            place = addLocation(loc, -1, 0, 0);
            block = place.getBlock();
            if (CompatibilityHandler.compareMaterials(block, Material.CHEST) || CompatibilityHandler.compareMaterials(block, Material.TRAPPED_CHEST)) {
                checkPlacement(block, player);
            }
            place = addLocation(loc, 0, 0, 1);
            block = place.getBlock();
            if (CompatibilityHandler.compareMaterials(block, Material.CHEST) || CompatibilityHandler.compareMaterials(block, Material.TRAPPED_CHEST)) {
                checkPlacement(block, player);
            }
            place = addLocation(loc, 0, 0, -1);
            block = place.getBlock();
            if (CompatibilityHandler.compareMaterials(block, Material.CHEST) || CompatibilityHandler.compareMaterials(block, Material.TRAPPED_CHEST)) {
                checkPlacement(block, player);
            }
            place = addLocation(loc, 0, 1, 0);
            block = place.getBlock();
            if (CompatibilityHandler.compareMaterials(block, Material.CHEST) || CompatibilityHandler.compareMaterials(block, Material.TRAPPED_CHEST)) {
                checkPlacement(block, player);
            }
        }

        //Takes a different approach as it is checking for a specific block
        block = loc.getBlock(); // the placed block itself, not the last neighbour scanned above
        if ((CompatibilityHandler.compareMaterials(block, Material.CHEST, Material.TRAPPED_CHEST)) && PermissionsHandler.canCreateField(player)) {
            // Fields are counted before the new one is added, so a player who already owns
            // maxFields cannot build another. A maxFields of -1 switches the limit off.
            int numberOfFields = 0;
            for (Field shld : Field.allFields) {
                if (shld.isOwner(player)) {
                    numberOfFields++;
                }
            }
            // The field is added before validation so BuiltCorrectly sees it at the end of
            // Field.allFields. Both failure paths remove that last entry again through
            // removeField.
            createField(block.getX(), block.getY(), block.getZ(), block.getWorld(), player.getName());
            if (Field.allFields.get(Field.allFields.size() - 1).BuiltCorrectly(Field.allFields, Field.allFields.size(), player)) {
                // The limit is checked only after BuiltCorrectly passes, so a badly built
                // structure is removed without the limit message.
                if ((numberOfFields >= maxFields) && (!player.hasPermission("Fields.exemptFromMaxLimit")) && (maxFields != -1)) {
                    player.sendMessage(prefix + Text.insertVariable(Text.Line.CONSTRUCTION_MAXIMUM, numberOfFields));
                    removeField(Field.allFields.size() - 1);
                } else {
                    player.sendMessage(prefix + Text.Line.CONSTRUCTION_SUCESSFULL);
                    FieldSavingTask.saveFields();
                }
            } else {
                removeField(Field.allFields.size() - 1);
            }
        }
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        // Removes every block covered by a field in the explosion's world from the event's block
        // list, so those blocks are spared while the rest of the explosion goes ahead.
        for (int ll = 0; ll < Field.allFields.size(); ll++) {
            int checkedN = 0;
            // The index moves on only when nothing was removed, because remove shifts the next
            // block into the same slot. With blocks A, B and C where B is protected, index 1 is
            // checked twice, the second time holding C.
            while (checkedN < event.blockList().size()) {
                if (Field.allFields.get(ll).getWorld() == event.getEntity().getWorld()) {
                    if (Field.allFields.get(ll).protectedByField(event.blockList().get(checkedN).getLocation())) {
                        event.blockList().remove(checkedN);
                        continue;
                    }
                }
                checkedN++;
            }
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // The list is refreshed before the check, so the moving player already has an entry to
        // compare against.
        updatePlayerInsideList(event.getPlayer());
        checkUpdatePlayerInsideList(event.getPlayer());
    }

    /**
     * Finds the moving player's pair, works out which field they stand in now, and when that
     * differs from the stored field, sends a reminder and stores the new field.
     */
    private void checkUpdatePlayerInsideList(Player currentPlayer) {
        //Find the stored field
        for (Pair<Player, Field> item : playerFieldInsideList) {
            Player plr = item.getA();
            Field fld = null;
            Field prev_fld = item.getB();

            // Players are compared by object identity.
            if (currentPlayer == plr) {
                //Checks if the player is inside of any field
                for (int ll = 0; ll < Field.allFields.size(); ll++) {
                    // When several fields cover the player's spot, the last one in Field.allFields
                    // is taken.
                    if (Field.allFields.get(ll).getWorld() == plr.getWorld()
                            && Field.allFields.get(ll).protectedByField(plr.getLocation())) {
                        fld = Field.allFields.get(ll);
                    }
                }

                //If the outside state has changed, update the player
                if (fld != prev_fld) {
                    //The player has either left the field or entered the field
                    if (fld != null) {
                        //The player has just entered the field

                        if (fld.isMember(currentPlayer) && (Calendar.getInstance().getTimeInMillis() - fld.getTimeCreated().getTimeInMillis()) / 1000 < (30 * 60)) {
                            // Reminders go to members only. Under 30 minutes since the field's
                            // creation time they get the display reminder, from 30 to under 60
                            // minutes the colour reminder, and after that nothing. A field created
                            // 45 minutes ago gives 2700 seconds, which fails the first test and
                            // passes the second.
                            currentPlayer.sendMessage(prefix + Text.Line.DISPLAY_REMINDER);
                        } else if (fld.isMember(currentPlayer) && (Calendar.getInstance().getTimeInMillis() - fld.getTimeCreated().getTimeInMillis()) / 1000 < (60 * 60)) {
                            currentPlayer.sendMessage(prefix + Text.Line.COLOUR_REMINDER);
                        }
                    } else {
                        //The player has just left the field

                        if (prev_fld.isMember(currentPlayer) && (Calendar.getInstance().getTimeInMillis() - prev_fld.getTimeCreated().getTimeInMillis()) / 1000 < (30 * 60)) {
                            // Here the player has left prev_fld, which cannot be null because it
                            // differed from the null fld. The same 30- and 60-minute age rules
                            // apply to the field just left.
                            currentPlayer.sendMessage(prefix + Text.Line.DISPLAY_REMINDER);
                        } else if (prev_fld.isMember(currentPlayer) && (Calendar.getInstance().getTimeInMillis() - prev_fld.getTimeCreated().getTimeInMillis()) / 1000 < (60 * 60)) {
                            currentPlayer.sendMessage(prefix + Text.Line.COLOUR_REMINDER);
                        }
                    }

                    // The pair is replaced with set at the same index. For an ArrayList, set is
                    // not a structural change, so the enclosing for-each keeps iterating without a
                    // ConcurrentModificationException.
                    int index = playerFieldInsideList.indexOf(item);
                    item = new Pair<Player, Field>(plr, fld);
                    playerFieldInsideList.set(index, item);
                }
            }
        }
    }

    /**
     * Rebuilds the list only when its size differs from the number of online players. Each
     * player's stored field is carried over through getStoredField, and newcomers start with null,
     * meaning no field.
     */
    private void updatePlayerInsideList(Player currentPlayer) {
        if (playerFieldInsideList.size() != CompatibilityHandler.getPlayers().size()) {
            ArrayList<Pair<Player, Field>> newInsideList = new ArrayList<Pair<Player, Field>>();
            Collection<? extends Player> players = CompatibilityHandler.getPlayers();
            for (Player player : players) {
                Pair<Player, Field> item = new Pair<Player, Field>(player, getStoredField(player));
                newInsideList.add(item);
            }
            playerFieldInsideList = newInsideList;
        }
    }

    /**
     * Linear search by object identity; returns null when the player has no pair yet.
     */
    private Field getStoredField(Player player) {
        for (Pair<Player, Field> item : playerFieldInsideList) {
            if (item.getA() == player) {
                return item.getB();
            }
        }
        return null;
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        Block block = event.getHitBlock();
        Location entityLocation = event.getEntity().getLocation();
        // Only hits on a block by a projectile that is still alive are handled, and only the first
        // field whose protectedByFieldBlocks covers the block is used.
        if (block != null && !event.getEntity().isDead()) {
            for (Field field : Field.allFields) {
                if (field.protectedByFieldBlocks(block.getLocation())) {
                    // The direction runs from the field centre to the projectile and is normalised
                    // to length 1, so the replacement starts one block farther from the centre and
                    // flies outward.
                    Vector newDirection = new Vector(entityLocation.getX() - field.getX(), entityLocation.getY() - field.getY(), entityLocation.getZ() - field.getZ()).normalize();
                    // A new arrow is spawned at half the old speed with a spread of 4, whatever
                    // kind of projectile hit, and the original projectile is then removed.
                    entityLocation.getWorld().spawnArrow(entityLocation.add(newDirection), newDirection, (float) (event.getEntity().getVelocity().length() / 2), 4);
                    event.getEntity().remove();
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onPistonPush(BlockPistonExtendEvent event) {
        // A push is cancelled when a field in the piston's world covers a location the push
        // affects and that location lies beyond radius - 2. Positions closer to the centre are not
        // guarded here.
        for (int ll = 0; ll < Field.allFields.size(); ll++) {
            if (Field.allFields.get(ll).getWorld() == event.getBlock().getWorld()) {
                Location locInQuestion = event.getBlock().getLocation().add(0, 1, 0);
                // Each of the six data values is paired with one neighbour: 1 with the block
                // above, 0 below, 2 at z - 1, 5 at x + 1, 3 at z + 1 and 4 at x - 1.
                if (((event.getBlock().getData() == 1 && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
                locInQuestion = event.getBlock().getLocation().add(0, -1, 0);
                if (((event.getBlock().getData() == 0 && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
                locInQuestion = event.getBlock().getLocation().add(0, 0, -1);
                if (((event.getBlock().getData() == 2 && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
                locInQuestion = event.getBlock().getLocation().add(1, 0, 0);
                if (((event.getBlock().getData() == 5 && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
                locInQuestion = event.getBlock().getLocation().add(0, 0, 1);
                if (((event.getBlock().getData() == 3 && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
                locInQuestion = event.getBlock().getLocation().add(-1, 0, 0);
                if (((event.getBlock().getData() == 4 && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }

                // Every block the piston would move is checked as well. Nothing stops after a
                // cancel, so later blocks and fields are still evaluated.
                int checkedN = 0;
                while (checkedN != event.getBlocks().size()) {
                    locInQuestion = event.getBlocks().get(checkedN).getLocation();
                    if (Field.allFields.get(ll).protectedByField(locInQuestion)
                            && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                        event.setCancelled(true);
                    }
                    checkedN++;
                }
            }
        }
    }

    @EventHandler
    public void onPistonPull(BlockPistonRetractEvent event) {
        // Retraction is checked two blocks out in the event's direction: UP is y + 2, DOWN y - 2,
        // NORTH z - 2, EAST x + 2, SOUTH z + 2 and WEST x - 2. As with pushes, only positions
        // beyond radius - 2 are guarded.
        for (int ll = 0; ll < Field.allFields.size(); ll++) {
            if (Field.allFields.get(ll).getWorld() == event.getBlock().getWorld()) {
                Location locInQuestion = event.getBlock().getLocation().add(0, 2, 0);
                if (((event.getDirection() == BlockFace.UP && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
                locInQuestion = event.getBlock().getLocation().add(0, -2, 0);
                if (((event.getDirection() == BlockFace.DOWN && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
                locInQuestion = event.getBlock().getLocation().add(0, 0, -2);
                if (((event.getDirection() == BlockFace.NORTH && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
                locInQuestion = event.getBlock().getLocation().add(2, 0, 0);
                if (((event.getDirection() == BlockFace.EAST && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
                locInQuestion = event.getBlock().getLocation().add(0, 0, 2);
                if (((event.getDirection() == BlockFace.SOUTH && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
                locInQuestion = event.getBlock().getLocation().add(-2, 0, 0);
                if (((event.getDirection() == BlockFace.WEST && Field.allFields.get(ll).protectedByField(locInQuestion)))
                        && (locInQuestion.distance(Field.allFields.get(ll).pos) > (Field.allFields.get(ll).radius - 2))) {
                    event.setCancelled(true);
                }
            }
        }
    }

    public File getPluginDataFolder() {
        return this.getDataFolder();
    }

    /**
     * This function reads the yml file and setups the system values.
     */
    private void YamlValues() {
        //Initilises the values
        configFile = new File(getDataFolder(), "config.yml");
        // config is a separate YamlConfiguration loaded from the data folder. The version check
        // below reads getConfig() instead, whose defaults come from the config.yml bundled in the
        // plugin.
        config = new YamlConfiguration();

        //If the config is not found then it is created
        if (!configFile.exists()) {
            // A missing config.yml is written from the bundled resource before loading, and the
            // data folder is created if needed.
            configFile.getParentFile().mkdirs();
            copy(getResource("config.yml"), configFile); //This creates the config.yml file
        }
        try {
            //The configuration file is loaded into the config variable
            config.load(configFile);

            System.out.println("Library config version: " + getConfig().getInt("ConfigVersion"));
            System.out.println("Located config version: " + getConfig().getDefaults().getInt("ConfigVersion"));
        } catch (Exception e) {
            // A load failure is only reported to the console; the version check and loadFromConfig
            // still run with whatever config holds.
            getServer().getConsoleSender().sendMessage(prefix + e.getMessage());
        }

        //Basic configuration checking
        if (getConfig().getInt("ConfigVersion") < getConfig().getDefaults().getInt("ConfigVersion")) {//If the config version in the config file is less than that in config.yml
            // When the file's ConfigVersion is below the bundled one, for example 3 against 4, the
            // file is copied to config.old, overwritten with the bundled copy and reloaded. The
            // method then runs again, and the second pass finds equal versions and loads the
            // values.
            getServer().getLogger().warning(Text.Line.CONFIG_OUT_OF_DATE.toString());//Post error to the console
            try {
                copyFile(configFile, new File(getDataFolder(), "config.old"));//Creates backup file incase a user has made changed
            } catch (IOException ex) {
                getServer().getConsoleSender().sendMessage(ex.getMessage());
            }
            copy(getResource("config.yml"), configFile);
            reloadConfig();
            YamlValues();//Recalls this function
        } else {
            //Loads the values from the configuration file to this classes corresponding variable
            loadFromConfig(config);
        }
    }

    /**
     * Copies sourceFile over destFile through file channels. FileOutputStream truncates an
     * existing destination, so its old contents are replaced. The channels and streams are closed
     * in finally even when the transfer throws, and any IOException reaches the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileInputStream sourceStream = null;
        FileOutputStream destinationStream = null;
        FileChannel source = null;
        FileChannel destination = null;

        try {
            sourceStream = new FileInputStream(sourceFile);
            destinationStream = new FileOutputStream(destFile);
            source = sourceStream.getChannel();
            destination = destinationStream.getChannel();
            // A single transferFrom call for source.size() bytes, starting at position 0.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
            if (sourceStream != null) {
                sourceStream.close();
            }
            if (destinationStream != null) {
                destinationStream.close();
            }
        }
    }

    /**
     * Loads the configuration values into the corresponding classes static
     * variables
     *
     * @param conf
     */
    private void loadFromConfig(FileConfiguration conf) {
        // Each setting is read by its exact key. This YamlConfiguration has no defaults assigned,
        // so a missing key gives 0 from getInt, false from getBoolean and null from getList.
        MovementTask.setEnemyPlayerBlockerRadius(conf.getInt("Blocking radius"));
        // The list casts are unchecked, so entries are assumed to be maps of strings;
        // checkIfValidStructureBlock and getBlockRadius read their BlockType and Radius keys.
        structureConfigInformation = ((List<LinkedHashMap<String, String>>) conf.getList("Structure materials and radius"));
        maxFields = conf.getInt("Max fields per player");
        allowCustomColours = conf.getBoolean("Allow custom field colours");

        int configColour = conf.getInt("Default field colour");

        // Example: colour 14 on a server with coloured glass gives STAINED_GLASS with colour 14.
        // Colour -1, or a server without coloured glass, gives GLASS.
        defaultFieldMaterial = (configColour != -1 && VersionHandler.canUseColouredGlass()) ? MaterialBlockHandler.CustomMaterial.STAINED_GLASS : MaterialBlockHandler.CustomMaterial.GLASS;
        defaultFieldColour = configColour;

        //Loads the list in as a string list
        List<String> replaceableStrings = ((List<String>) conf.getList("Blocks that can be replaced by glass"));

        // The replaceable block names are passed to MaterialBlockHandler as read.
        MaterialBlockHandler.setReplaceableList(replaceableStrings);

        infinatePowerBlocks = ((List<String>) conf.getList("Blocks that provide unlimited power"));
        powerPerItem = conf.getInt("Default power per item");
        performanceMode = conf.getBoolean("Performance Mode");
        customPowerItems = ((List<LinkedHashMap<String, String>>) conf.getList("Power provided by each item"));
        allowUnconventionalFueling = conf.getBoolean("Allow unconventional fueling");
        // Settings owned by other classes are pushed into their static fields here, so they take
        // new values on every load or reload.
        FieldSavingTask.saveFrequency = conf.getInt("Time between storages");
        FieldSavingTask.printSaveMessageToConsole = conf.getBoolean("Display messages to console");
        allowOutsiderSettingChange = conf.getBoolean("Allow player to change their outsider setting");
        defaultBlockOutsidersSetting = conf.getBoolean("Default outsider blocking setting");
        checkForHolographicDisplays = conf.getBoolean("HolographicDisplays integration");
        HomeHandler.MAX_HOME_NUMBER = conf.getInt("Max homes per player");
    }

    /**
     * This function copies the config.yml file to the plugin folder.
     *
     * @param in
     * @param file
     */
    private void copy(InputStream in, File file) {
        // Copies the stream in 1024-byte chunks until read returns 0 or -1. Any exception is
        // printed and the method returns normally.
        try {
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads saved fields from the first line of the data file only. Records are separated by %, !
     * or #, depending on the format, and values within a record by commas.
     */
    public void StorageFile() {
        // The path is relative to the server's working directory, not to getDataFolder().
        File pathfile = new File("plugins/ProtectionFields/ProtectionFields_Fieldlist.dat");
        if (pathfile.exists()) {
            String contents = "Nothing to see here!";
            try {
                @SuppressWarnings("resource")
                BufferedReader out = new BufferedReader(new FileReader("plugins/ProtectionFields/ProtectionFields_Fieldlist.dat"));
                contents = out.readLine();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (contents != null) {
                // All three splits are made up front, but only the one whose separator occurs is
                // used: % takes priority over !, and ! over #.
                String v2Records[] = contents.split("!");
                String legacyRecords[] = contents.split("#");
                String v3Records[] = contents.split("%");

                ArrayList<Field> fieldsToRemove = new ArrayList<Field>();

                // The drop in length after removing every % is the number of % characters, so a
                // single one selects the v3 loader.
                if (contents.length() - contents.replace("%", "").length() > 0) { //Uses the new setup
                    getServer().getConsoleSender().sendMessage(prefix + Text.Line.USING_V3_LOADER);
                    // v3 layout: x, y, z, world name, a long passed to the Field constructor, a
                    // material name, then index 6, which is passed as the constructor's name and
                    // also parsed as the passthrough flag. Entries from index 7 onward become
                    // playersAllowedInside, so "1,64,2,world,5,GLASS,true,a,b" gives members a and
                    // b.
                    int memberN = 7;
                    for (int index = 0; index < v3Records.length; index++) {
                        String[] data = v3Records[index].split(",");
                        // A record whose world is not loaded is skipped with a warning instead of
                        // stopping the load.
                        if (getServer().getWorld(data[3]) != null) {
                            Field.allFields.add(
                                    new Field(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2]),
                                            getServer().getWorld(data[3]), data[6], Long.parseLong(data[4])));

                            // The field just added is the last one, even when an earlier record was
                            // skipped.
                            Field.allFields.get(Field.allFields.size() - 1).setFieldMaterial(Material.getMaterial(data[5]));

                            Field.allFields.get(Field.allFields.size() - 1).allowOutsiderPassthrough = Boolean.parseBoolean(data[6]);

                            // The constructor's member list is cleared so that the saved list,
                            // starting at index 7, replaces it completely.
                            Field.allFields.get(Field.allFields.size() - 1).playersAllowedInside.clear();
                            for (int additional = 0; additional < data.length - memberN; additional++) {
                                Field.allFields.get(Field.allFields.size() - 1).playersAllowedInside.add(data[memberN + additional]);
                            }
                            // Badly built fields are only collected here and removed after all
                            // formats have loaded.
                            if (!Field.allFields.get(Field.allFields.size() - 1).BuiltCorrectly(Field.allFields, Field.allFields.size(), null)) {
                                fieldsToRemove.add(Field.allFields.get(Field.allFields.size() - 1));
                                getServer().getLogger().warning(Text.Line.SAVED_FIELD_DISSAPEARED.toString());
                            }
                        } else {
                            getServer().getLogger().warning(Text.Line.SAVED_FIELD_DISSAPEARED.toString());
                        }
                    }
                } else {
                    if (contents.length() - contents.replace("!", "").length() > 0) {
                        getServer().getConsoleSender().sendMessage(prefix + Text.Line.USING_V2_LOADER);
                        // v2 records use index 7 for both the constructor's name and the
                        // passthrough flag, and members start at index 8; indexes 5 and 6 are not
                        // read.
                        int memberN = 8;
                        for (int index = 0; index < v2Records.length; index++) {
                            String[] data = v2Records[index].split(",");
                            if (getServer().getWorld(data[3]) != null) {
                                Field.allFields.add(new Field(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2]),
                                        getServer().getWorld(data[3]), data[7], Long.parseLong(data[4])));

                                Field.allFields.get(Field.allFields.size() - 1).allowOutsiderPassthrough = Boolean.parseBoolean(data[7]);

                                Field.allFields.get(Field.allFields.size() - 1).playersAllowedInside.clear();
                                for (int additional = 0; additional < data.length - memberN; additional++) {
                                    Field.allFields.get(Field.allFields.size() - 1).playersAllowedInside.add(data[memberN + additional]);
                                }
                                if (!Field.allFields.get(Field.allFields.size() - 1).BuiltCorrectly(Field.allFields, Field.allFields.size(), null)) {
                                    fieldsToRemove.add(Field.allFields.get(Field.allFields.size() - 1));
                                    getServer().getLogger().warning(Text.Line.SAVED_FIELD_DISSAPEARED.toString());
                                }
                            } else {
                                getServer().getLogger().warning(Text.Line.SAVED_FIELD_DISSAPEARED.toString());
                            }
                        }
                    } else {
                        if (contents.length() - contents.replace("#", "").length() > 0) {
                            getServer().getConsoleSender().sendMessage(prefix + Text.Line.USING_LEGACY_LOADER);
                            // Legacy records have no world check and no long value. Index 4 is the
                            // name given to the constructor, and members start at index 5 because
                            // the loop begins at additional = 1.
                            int memberN = 4;
                            for (int index = 0; index < legacyRecords.length; index++) {
                                String[] data = legacyRecords[index].split(",");
                                Field.allFields.add(new Field(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2]),
                                        getServer().getWorld(data[3]), data[memberN]));
                                for (int additional = 1; additional < data.length - memberN; additional++) {
                                    // This loader reaches the new field by record index, which
                                    // matches its list position only while Field.allFields was
                                    // empty before loading began.
                                    Field.allFields.get(index).playersAllowedInside.add(data[memberN + additional]);
                                }
                                if (!Field.allFields.get(index).BuiltCorrectly(Field.allFields, Field.allFields.size(), null)) {
                                    fieldsToRemove.add(Field.allFields.get(index));
                                    getServer().getLogger().warning(Text.Line.SAVED_FIELD_DISSAPEARED.toString());
                                }
                            }
                        }
                    }
                }

                // Removal waits until loading is finished, so the loops above can keep using
                // size() - 1 and record indexes. remove deletes the first entry equal to each
                // collected field.
                for (Field field : fieldsToRemove) {
                    Field.allFields.remove(field);
                }
            }
        } else {
            // With no data file, the directory and an empty file are created. On the next load
            // readLine returns null and nothing is loaded.
            try {
                (new File("plugins/ProtectionFields")).mkdirs();
                pathfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public World stringToWorld(String worldName) {
        return getServer().getWorld(worldName);
    }

    /**
     * Material.toString() is the enum constant's name, which is matched exactly and
     * case-sensitively against the configured strings.
     */
    public static boolean onUnlimitedList(Material mat) {
        return infinatePowerBlocks.contains(mat.toString());
    }

    /**
     * Resets all fields and erases water
     */
    public void fieldClean() {
        // endbuilds is raised before any block is removed and is left true; removeField and
        // onReload set it back to false.
        endbuilds = true;
        for (int sc = 0; sc < Field.allFields.size(); sc++) {
            // Index 0 is always taken and then removed, so the list empties from the front without
            // skipping entries; each blocker's block is set to air first.
            while (Field.allFields.get(sc).enemyPlayerBlockers.size() != 0) {
                //Removes the block
                CompatibilityHandler.setMaterial(Field.allFields.get(sc).enemyPlayerBlockers.get(0).getLocation().getBlock(), Material.AIR);
                Field.allFields.get(sc).enemyPlayerBlockers.remove(0);
            }
            // removeAllWaterBlockers is given the field's index in Field.allFields, not the field
            // object.
            Field.removeAllWaterBlockers(sc);

            //Removes the hologram if it is not null and then sets the hologram to null
            if (useHolographicDisplays) {
                if (Field.allFields.get(sc).hologram != null) {
                    Field.allFields.get(sc).hologram.delete();
                    Field.allFields.get(sc).hologram = null;
                }
            }

            //For every entity block found
            for (Iterator<Pair<Block, Long>> iterator = Field.allFields.get(sc).entityBlockers.iterator(); iterator.hasNext();) {
                //Store the pair as blocker
                Pair<Block, Long> blocker = iterator.next();
                //Remove the block at blocker location
                CompatibilityHandler.setMaterial(blocker.getA().getLocation().getBlock(), Material.AIR);
                //Remove the pair
                iterator.remove();
            }
        }
    }

    /**
     * Checks to see if the specified block is a valid field structure block
     *
     * @param using
     * @return
     */
    public static boolean checkIfValidStructureBlock(Block using) {
        // Returns true as soon as any configured BlockType matches. Material.getMaterial returns
        // null for an unknown name, and that null is passed on to compareMaterials.
        for (LinkedHashMap<String, String> setting : Main.structureConfigInformation) {
            if (blockTypeIsTheSame(Material.getMaterial(setting.get("BlockType")), using)) {
                return true;
            }
        }

        return false;
    }

    /**
     * returns the radius of the block, of the using block can be parsed and is valid
     *
     * @param using
     */
    public static int getBlockRadius(Block using) {
        // Returns the Radius of the first configured entry whose BlockType matches, parsed as an
        // int, or 1 when none matches. With entries of radius 10 and 20, a block of the second
        // material gives 20.
        for (LinkedHashMap<String, String> setting : Main.structureConfigInformation) {
            if (CompatibilityHandler.compareMaterials(using, Material.getMaterial(setting.get("BlockType")))) {
                return Integer.parseInt(setting.get("Radius").toString());
            }
        }

        return 1;
    }

    /**
     * Returns null when no field is in the player's world. distance keeps only the whole-number
     * part, so a later field must beat that cut value: after a field at 5.9 (stored as 5), one at
     * 5.5 does not replace it.
     */
    public static Field closestFieldToPlayer(Player player) {
        Field closestField = null;
        int distance = Integer.MAX_VALUE;
        if (Field.allFields.size() >= 1) {
            for (int i = 0; i < Field.allFields.size(); i++) {
                if (player.getWorld() == Field.allFields.get(i).getWorld() && Field.allFields.get(i).pos.distance(player.getLocation()) < distance) {
                    distance = (int) Field.allFields.get(i).pos.distance(player.getLocation());
                    closestField = Field.allFields.get(i);
                }
            }
            return closestField;
        } else {
            return closestField;
        }
    }

    /**
     * Both overloads only call CompatibilityHandler.compareMaterials with the arguments in (using,
     * specifiedType) order.
     */
    public static boolean blockTypeIsTheSame(Material specifiedType, Block using) {
        return CompatibilityHandler.compareMaterials(using, specifiedType);
    }

    public static boolean blockTypeIsTheSame(Block specifiedType, Block using) {
        return CompatibilityHandler.compareMaterials(using, specifiedType);
    }
}
