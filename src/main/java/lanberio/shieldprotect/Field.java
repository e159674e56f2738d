package lanberio.shieldprotect;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import handlers.CompatibilityHandler;
import handlers.MaterialBlockHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import lanberio.utilities.Pair;
import lanberio.utilities.PerformanceTracker;

@SuppressWarnings("deprecation")
public class Field {
	
	// static variables
	public static ArrayList<Field> allFields = new ArrayList<Field>();
	
	// variables
	public Location pos = new Location(null, 0, 0, 0);
	public Material fieldMaterial = Material.GLASS;
	public int fieldMaterialData = 0;
	private Calendar timeCreated;
	public List<String> playersAllowedInside = new ArrayList<String>();
	public int radius;
	public int power = 0;
	private Calendar showField = null;
	public boolean showFull = false;
	public boolean allowOutsiderPassthrough = false;
	
	// internal plugin fields
	public Hologram hologram = null;
	public List<Block> enemyPlayerBlockers = new ArrayList<Block>();
	public HashMap<Location, ArrayList<Location>> waterBlockers = new HashMap<Location, ArrayList<Location>>();
	public List<Pair<Block, Long>> entityBlockers = new ArrayList<Pair<Block, Long>>();
	public ArrayList<Entity> entitiesToPushOut = new ArrayList<Entity>();
	public ArrayList<Entity> entitiesToExclude = new ArrayList<Entity>();
	
	// constructors
	Field(int x, int y, int z, World w, String owner, long timeCreated) {
		// Runs after the delegated constructor has set timeCreated to now, replacing it with the
		// stored time.
		this(x, y, z, w, owner);
		this.timeCreated.setTimeInMillis(timeCreated);
	}

	Field(int x, int y, int z, World w, String owner) {

		this.timeCreated = Calendar.getInstance();
		this.pos.setX(x);
		this.pos.setY(y);
		this.pos.setZ(z);
		this.pos.setWorld(w);
		// The radius depends on the block under the chest, so it is fixed at construction.
		this.radius = Main.getBlockRadius(pos.clone().add(0, -1, 0).getBlock());
		setFieldMaterial(Material.GLASS);
		this.playersAllowedInside.add(owner);
		this.allowOutsiderPassthrough = !Main.defaultBlockOutsidersSetting;
	}
	
	//setters getters and updaters
	public Calendar getTimeCreated() {	return timeCreated;	}
	public void setFieldMaterial(Material m) { fieldMaterial = m; fieldMaterialData = 0; }
	public void updatePower() { if (power > 0) power--; }
	private void createHologram() {
		hologram = HologramsAPI.createHologram(Main.pluginInstance, Main.addLocation(pos, 0.5, 3.5, 0.5));
		hologram.appendTextLine(ChatColor.RED + "" + ChatColor.BOLD + Text.Line.NO_FUEL);
	}
	
	//other methods
	public void effects() { 
		if (power >0) pos.getWorld().playEffect(pos, Effect.MOBSPAWNER_FLAMES, 1); 
	}
	
	public void showField() { showField = Calendar.getInstance(); showFull = false; }
	public void showFullField() { showField = Calendar.getInstance(); showFull = true; }
	/**
	 * Backdated 55 seconds so that getShowField stays true for only about 5 more seconds out of
	 * its 60-second window.
	 */
	public void showFieldSample() { showField = Calendar.getInstance(); showField.add(Calendar.SECOND, -55); showFull = true; }
	public void unShowField() { showField = null; }
	public boolean getShowField() {
		if (showField == null)
			return false;
		else {
			Calendar c = Calendar.getInstance();
			// Integer division truncates, so an age of 60.9 s still counts as 60 and the field is
			// still shown.
			long secondsBetween = (c.getTimeInMillis() - showField.getTimeInMillis()) / 1000;
			if (secondsBetween <= 60) 
				return true;
			else
				return false;
		}
	}
	
	public boolean isPowered() {
		boolean powered = true;
		// The chest and structure are only checked once power has run out, so a field with
		// leftover power reports powered even if its structure has since been broken.
		if (power == 0) { 		//only if it has no power, otherwise true to stop us from looking
			// Passing nulls skips the overlap check and the player message, leaving only the
			// structure test.
			if (! BuiltCorrectly(null, 0, null)) { //invalid structure, return false always
				if (Main.useHolographicDisplays) {
					if (hologram == null) {
						createHologram();
					}
				}
				return false;
			}
			Chest c = (Chest) pos.getBlock().getState();
			int slot = -1, found = -1 ;      //the slot being checked and the slot of the first item found
			
			// Takes the first non-empty slot in inventory order; the other slots are not looked at
			// this cycle.
			while (found == -1 && ++slot < c.getInventory().getSize()) {//go through the inventory
				if (c.getInventory().getItem(slot) != null)      //look for the first item
					found = slot;        //and remember where we found it
			}
			
			if (found != -1) {//if it contains an item
				// slot equals found here, because the short-circuit in the loop condition stops
				// slot from being incremented once an item is found.
				Material slotMaterial = c.getInventory().getItem(slot).getType();       //get the item's type
				if (Main.onUnlimitedList(slotMaterial)) {//see if this type is on 'unlimited' list
					// Unlimited items give one power per call and are never consumed.
					power += 1; // just add one power for the 'infinite' items.
				} else {//else take one and add it to 'power'
					int powerFromItem = -1;
					// There is no break, so if several entries match, the last one wins. A
					// non-numeric Power value throws here.
					for (LinkedHashMap<String, String> item: Main.customPowerItems) {
						if (item.get("ItemType").equalsIgnoreCase(slotMaterial.name())) {
							powerFromItem = Integer.parseInt(item.get("Power"));
						}
					}
					power = power + (powerFromItem == -1 ? Main.powerPerItem : powerFromItem);
					ItemStack newStack = c.getInventory().getItem(slot);
					newStack.setAmount(newStack.getAmount() - 1);
					c.getInventory().setItem(slot, newStack.getAmount() > 0 ? newStack : null);        // and reduce the original stack by one, emptying the slot at zero
				}
			} else { // no items found no power
				powered = false;
			}
		}
		
		if (Main.useHolographicDisplays) {
			if (powered) {
				if (hologram != null) {
					hologram.delete();
					hologram = null;
				}
			} else {
				if (hologram == null) {
					createHologram();
				}
			}
		}

		return powered;	//otherwise return having found the result
	}
	
	public boolean BuiltCorrectly(ArrayList<Field> fieldList, int FieldN, Player p) { // please also call this method with nulls to just return the yes/no this checks.
		boolean builtCorrectly = true;
		
		if ((! CompatibilityHandler.compareMaterials(pos.getBlock(), Material.CHEST)) && 
			(! CompatibilityHandler.compareMaterials(pos.getBlock(), Material.TRAPPED_CHEST)))  //if this position is not a chest even if it's 'placed' by any player on fieldList, the field is not built correctly. (this should happen when the block is broken anyway. But if it doesn't somehow, this will make it so the field doesn't work)
			builtCorrectly = false;
		
		Block b = pos.clone().add(0, -1, 0).getBlock();
		// The block under the chest must be a valid structure block, and all four horizontal
		// neighbours of the chest must match its type.
		if (((Main.checkIfValidStructureBlock(b))    //if the current is not on the (optional at the moment, unless we add other items) list
		   &&(Main.blockTypeIsTheSame(pos.clone().add(1, 0, 0).getBlock(), b))    //and if the blocks next to our chest are not the same thing
		   &&(Main.blockTypeIsTheSame(pos.clone().add(-1, 0, 0).getBlock(), b))   //then the location is not built correctly, so we'll return that.
		   &&(Main.blockTypeIsTheSame(pos.clone().add(0, 0, 1).getBlock(), b))
		   &&(Main.blockTypeIsTheSame(pos.clone().add(0, 0, -1).getBlock(), b))) == false)
			builtCorrectly = false;
		
		if (fieldList != null && p != null) {
			if (p != null && builtCorrectly == true) {						//if it is built correctly, check if it overlaps.
				// FieldN is a count, so the new field sits at index FieldN-1 and only the fields
				// before it are compared.
				for (int n=0; n<FieldN-1; n++) { // compare against every field before the new one
					if (fieldList.get(n).pos.getWorld()==fieldList.get(FieldN-1).pos.getWorld()) { //check if both fields are in the same world
						// The fields overlap when the distance is at most the sum of their radii.
						// For example, radii 10 and 8 overlap at a distance of 18 or less.
						if (fieldList.get(n).pos.distance(fieldList.get(FieldN-1).pos) <=           //if the distance between the new field
								   fieldList.get(n).radius+fieldList.get(FieldN-1).radius) {		//and any other field is less than the sum of the fields radii
							if (!fieldList.get(n).playersAllowedInside.get(0)
									.equalsIgnoreCase(fieldList.get(FieldN-1).playersAllowedInside.get(0))) {		// then it overlaps IF the fields are not owned by the same player
								builtCorrectly = false;
								p.sendMessage(ChatColor.GREEN+"["+ChatColor.BLUE+Text.Line.FIELDS+ChatColor.DARK_GREEN+"]"+
										ChatColor.GRAY+Text.insertColour(
												Text.insertColour(Text.Line.FIELDS_OVERLAPPING, ChatColor.WHITE)
												, ChatColor.GRAY)
										);								
								// Since fieldList.size() is at least FieldN-1, this makes the loop
								// condition fail.
								n=fieldList.size(); //breaks loop. I'm almost certain there's a better way, but this will work.
							}
						}
					}
				}
			}
		}
		return builtCorrectly;									// return the result of all checks
		}

	public boolean protectedByField(Location CheckP) {
		boolean protect = false;
		// Every protection check calls isPowered, which can consume one fuel item from the chest.
		if (pos.getWorld() == CheckP.getWorld())
			if (CheckP.distance(pos) < radius)
				if (isPowered()) protect=true;
		return protect;
	}
	
	public boolean insideProtectedByField(Location CheckP) {
		boolean protect = false;
		if (pos.getWorld() == CheckP.getWorld())
			if (CheckP.distance(pos) < radius-1)
				if (isPowered()) protect=true;
		return protect;
	}
	
	public boolean radiusProtectedByField(Location CheckP) {
		boolean protect = false;
		if (pos.getWorld() == CheckP.getWorld())
			if (CheckP.distance(pos) < radius+4)
				if (isPowered()) protect=true;
		return protect;
	}

	public void updateBlockChanges() {
		for (int b=0; b < enemyPlayerBlockers.size(); b++) {
			if (!Main.endbuilds) {
				assignFieldBlock(enemyPlayerBlockers.get(b).getLocation().getBlock());
			}
		}
	}

	public void assignFieldBlock(Block b) {
		// Performance mode always uses BARRIER, ignoring fieldMaterial.
		CompatibilityHandler.setMaterial(b, Main.performanceMode ? Material.BARRIER : fieldMaterial);
	}

	public boolean isOwner(Player checkPlayer) {
		// The owner is always element 0 and is compared case-insensitively, while isMember uses
		// contains, which is case-sensitive.
		return this.playersAllowedInside.get(0).equalsIgnoreCase(checkPlayer.getName());
	}
	
	public boolean isMember(Player checkPlayer) {
		return this.playersAllowedInside.contains(checkPlayer.getName());
	}
	
	public void checkForDropperOrHopper() {
		if (!Main.allowUnconventionalFueling) {
			Location checkLocation = pos.clone().add(0, 1, 0);
			if (CompatibilityHandler.compareMaterials(checkLocation.getBlock(), Material.HOPPER) ||
				CompatibilityHandler.compareMaterials(checkLocation.getBlock(), Material.DROPPER)) {
				checkLocation.getBlock().breakNaturally();
			}
		}
	}

	public boolean protectedByFieldBlocks(Location p) {
		// Snaps to the block's corner coordinates before measuring the distance.
		return protectedByField(p.getBlock().getLocation());
	}	
	

	public Location getLocation() { return pos.clone(); }
	public World getWorld() { return pos.getWorld(); }
	public double getX() { return pos.getX(); }
	public double getY() { return pos.getY(); }
	public double getZ() { return pos.getZ(); }

	public String toString() {
		String addlist = "";
		for(int lc=0; lc < playersAllowedInside.size(); lc++) {
			addlist+=","+playersAllowedInside.get(lc);
		}
		// The coordinates are cut to int, then the member names follow, each with a leading comma,
		// owner first.
		return String.valueOf((int) this.getX())+","+String.valueOf((int) this.getY())+","+String.valueOf((int) this.getZ())+","+
				String.valueOf(this.getWorld().getName())+","+this.getTimeCreated().getTimeInMillis()+","+fieldMaterial.name()+","+allowOutsiderPassthrough+
				addlist;
	}
	
	/**
	 * No types are passed, so the contains test is always false and every blocker is removed.
	 */
	public static void removeAllWaterBlockers(int sc) {
		removeWaterBlockersIfNotType(sc);
	}

	public static void removeOldWaterBlockers(int sc) {
		PerformanceTracker.startTimer("liquidProcess");
		removeWaterBlockersIfNotType(sc,
				MaterialBlockHandler.CustomMaterial.WATER,
				MaterialBlockHandler.CustomMaterial.STATIONARY_WATER,
				MaterialBlockHandler.CustomMaterial.LAVA,
				MaterialBlockHandler.CustomMaterial.STATIONARY_LAVA);
		PerformanceTracker.endTimer("liquidProcess");
	}

	/**
	 * Blocks are collected first and set to air only after the iteration, and keys are dropped
	 * only through the iterator so the map is not changed while it is being walked. An unpowered
	 * field loses all of its blockers.
	 */
	private static void removeWaterBlockersIfNotType(int sc, MaterialBlockHandler.CustomMaterial ... t) {
		ArrayList<Block> toBecomeAir = new ArrayList<Block>();
		Iterator<Location> purgeableWaterBlocks = allFields.get(sc).waterBlockers.keySet().iterator();
		while (purgeableWaterBlocks.hasNext()) {
			Location waterBlock = purgeableWaterBlocks.next();
			if (!Arrays.asList(t).contains(MaterialBlockHandler.toCustomMaterial(waterBlock.getBlock()))
			 || !allFields.get(sc).isPowered()) {
				for (Location barrierBlock : allFields.get(sc).waterBlockers.get(waterBlock)) {
					toBecomeAir.add(barrierBlock.getBlock());
				}
				purgeableWaterBlocks.remove();
			}
		}
		for (Block delBlock : toBecomeAir) {
			CompatibilityHandler.setMaterial(delBlock, Material.AIR);
		}
	}

}
