package scheduledTasks;

import handlers.CompatibilityHandler;
import handlers.MaterialBlockHandler;
import handlers.PermissionsHandler;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

import lanberio.shieldprotect.Field;
import lanberio.shieldprotect.Main;
import lanberio.utilities.PerformanceTracker;
import lanberio.utilities.PlayerMovementKicker;
import lanberio.utilities.PlayerMovementTracker;
import lanberio.utilities.Settings;

public class MovementTask implements Runnable {


	private Main main;
	/**
	 * Static, so one value is shared by all instances; changed through
	 * setEnemyPlayerBlockerRadius.
	 */
	private static int enemyPlayerBlockerRadius = 20;
	public MovementTask(Main main) {
		this.main = main;
	}


	@Override
	public void run() { 
		PerformanceTracker.startTimer("TASK movementTask");
		
		processMoveRequests(); //Rebuild the blocker blocks around players near fields.
		PerformanceTracker.endTimer("TASK movementTask");
		PerformanceTracker.displayStats();
	}

	public void processMoveRequests() {

		PerformanceTracker.startTimer("processMoveRequests");

		//THIS IS NOT SUITABLE FOR MULTITHREADING all the sends need to occur on one thread in an ordered sequence.
		PerformanceTracker.startTimer("processMoveRequests Part1");
		for (int sc = 0; sc < Field.allFields.size(); sc++) { //FIXME This iterates over every field. Only the nearby fields should need to be checked.
			if (Field.allFields.get(sc) != null) {
				// Blockers are rebuilt from scratch each run. Old ones are set back to air one at
				// a time from the head of the list until it is empty.
				while (Field.allFields.get(sc).enemyPlayerBlockers.size() != 0) { //Clear the blockers placed on the previous run first
					CompatibilityHandler.setMaterial(Field.allFields.get(sc).enemyPlayerBlockers.get(0).getLocation().getBlock(),Material.AIR);
					Field.allFields.get(sc).enemyPlayerBlockers.remove(Field.allFields.get(sc).enemyPlayerBlockers.get(0));
				}
			} else {
				main.getServer().getLogger().warning("ProcessMoveRequests, Null Pointer Occured");
			}
			
			// Called for every index, including one whose field is null.
			Field.removeOldWaterBlockers(sc);

		}
		PerformanceTracker.endTimer("processMoveRequests Part1");
		PerformanceTracker.startTimer("processMoveRequests Part2"); //This part is slow
		PerformanceTracker.startTimer("processMoveRequests Part2.1");

		// The cast requires getPlayers to hand back a List, because players are read by index
		// below.
		List<Player> players = (List<Player>) CompatibilityHandler.getPlayers();

		PerformanceTracker.endTimer("processMoveRequests Part2.1");

		Boolean showBorderForPlayer = false;
		Boolean isMember = false;
		for (int p = 0; p < players.size(); p++) {

			Player plr = players.get(p);
			PlayerMovementTracker.updateLastLocations(plr, Field.allFields); //This needs to run at top speed all the way through
			PlayerMovementKicker.updateLastLocations(plr, Field.allFields);
			PlayerMovementKicker.kickOutOfFieldsTheyreNotSupposedToBeInside(plr, Field.allFields);


			// Snapped to the block origin so the integer offsets below hit whole blocks.
			Location playerLoc = plr.getLocation().getBlock().getLocation();

			double distanceToPlayer = 0;

			for (int sc = 0; sc < Field.allFields.size(); sc++) { //FIXME too slow if this has to iterate through ALL the fields
				if (Field.allFields.get(sc).getWorld() == plr.getWorld()) { //Fields in other worlds are skipped.
					if (Field.allFields.get(sc).isPowered()) {
						distanceToPlayer = Field.allFields.get(sc).pos.distance(playerLoc);
						PerformanceTracker.startTimer("processMoveRequests Part2.2");
						// Distance past the field edge. With radius 15, a player 30 away is 15
						// past it, inside the default 20.
						if (distanceToPlayer - Field.allFields.get(sc).radius < enemyPlayerBlockerRadius) {
							PerformanceTracker.startTimer("processMoveRequests Part2.2.1");

							showBorderForPlayer = false;
							isMember = false; //reset
							// Outsiders see a border when the field is hidden or shown in full;
							// when it is shown but not in full, everyone sees one. Members only
							// set isMember.
							if (!Field.allFields.get(sc).getShowField() || Field.allFields.get(sc).showFull) {
								if (!PermissionsHandler.canPassThroughField(plr, Field.allFields.get(sc))) {
									showBorderForPlayer = true;
								} else {
									isMember = true;
								}
							} else {
								showBorderForPlayer = true;
							}

							PerformanceTracker.endTimer("processMoveRequests Part2.2.1");

							PerformanceTracker.startTimer("processMoveRequests Part2.2.2");
							//Enemies must not pass this point!
							if (showBorderForPlayer && !Field.allFields.get(sc).allowOutsiderPassthrough) {

								//This can be sped up, make much better blockers (when required) by only blocking if the right quadrent corresponds to true, also in finer portions rather than a drastic cuboid approach

								for (int xp = 0; xp < enemyPlayerBlockerRadius*2; xp++) {  //Check over an area of (radius * 2) cubed. 
									for (int yp = 0; yp < enemyPlayerBlockerRadius*2; yp++) {
										for (int zp = 0; zp < enemyPlayerBlockerRadius*2; zp++) {


											Location aloc = new Location(playerLoc.getWorld(),playerLoc.getX() - enemyPlayerBlockerRadius + xp,playerLoc.getY() - enemyPlayerBlockerRadius + yp,playerLoc.getZ() - enemyPlayerBlockerRadius + zp);


											// Keeps blocks in the outer shell between radius - 2
											// and the field's protected edge, within a sphere
											// around the player.
											if (Field.allFields.get(sc).protectedByField(aloc) && aloc.distance(Field.allFields.get(sc).pos) > Field.allFields.get(sc).radius - 2 && aloc.distance(playerLoc) < enemyPlayerBlockerRadius) { //Only add blockers inside the field
												if (MaterialBlockHandler.materialIsReplaceable(aloc.getBlock())) {
													Field.allFields.get(sc).enemyPlayerBlockers.add(aloc.getBlock());
												}
											}
										}
									}
								}


							}
							PerformanceTracker.endTimer("processMoveRequests Part2.2.2");
							PerformanceTracker.startTimer("processMoveRequests Part2.2.3");
							// Members get a hollow band between MEMBER_SURROUND_RADIUS_MIN and MAX
							// instead of the full sphere.
							if (isMember && !showBorderForPlayer) {

								for (int xp = 0; xp < enemyPlayerBlockerRadius*2; xp++) {
									for (int yp = 0; yp < enemyPlayerBlockerRadius*2; yp++) {
										for (int zp = 0; zp < enemyPlayerBlockerRadius*2; zp++) {
											Location aloc = new Location(playerLoc.getWorld(),playerLoc.getX() - enemyPlayerBlockerRadius + xp,playerLoc.getY() - enemyPlayerBlockerRadius + yp,playerLoc.getZ() - enemyPlayerBlockerRadius + zp);

											if (Field.allFields.get(sc).protectedByField(aloc) && aloc.distance(Field.allFields.get(sc).pos) > Field.allFields.get(sc).radius - 2 && aloc.distance(playerLoc) <Settings.MEMBER_SURROUND_RADIUS_MAX && aloc.distance(playerLoc) > Settings.MEMBER_SURROUND_RADIUS_MIN) { //Only add blockers inside the field
												if (MaterialBlockHandler.materialIsReplaceable(aloc.getBlock())) {
													Field.allFields.get(sc).enemyPlayerBlockers.add(aloc.getBlock());
												}
											}
										}
									}
								}
							}
							PerformanceTracker.endTimer("processMoveRequests Part2.2.3");

						}
						PerformanceTracker.endTimer("processMoveRequests Part2.2");
					}
				}
			}
		}

		PerformanceTracker.endTimer("processMoveRequests Part2");
		PerformanceTracker.startTimer("processMoveRequests Part3");
		//This belongs elsewhere, the MovementTask is performance critical





		//Fields set to show in full get blockers over their whole border.
		Location loc = new Location(null,0f,0f,0f);
		for (Field field : Field.allFields) {
			if (field.getShowField() && field.showFull) {
				loc.setWorld(field.getWorld());
				// Runs from -radius-1 up to radius, e.g. -11 to 10 for radius 10.
				for (int xp = -field.radius-1; xp < field.radius +1 ; xp++) {
					for (int yp = -field.radius-1; yp < field.radius+1; yp++) {
						for (int zp = -field.radius-1; zp < field.radius+1; zp++) {
							loc.setX(field.getX()+xp);
							loc.setY(field.getY()+yp);
							loc.setZ(field.getZ()+zp);
							if (field.protectedByField(loc) && loc.distance(field.pos) > field.radius - 2) {
								if (MaterialBlockHandler.materialIsReplaceable(loc.getBlock())) {
									field.enemyPlayerBlockers.add(loc.getBlock());
								}
							}
						}
					}
				}
			}
		}

		
		PerformanceTracker.endTimer("processMoveRequests Part3");
		PerformanceTracker.startTimer("processMoveRequests Part4");

		//All excess shield block activity needs to be wrapped in !endbuilds
		if (!Main.endbuilds) {
			for (int sc = 0; sc < Field.allFields.size(); sc++) {
				Field.allFields.get(sc).updateBlockChanges();
			}
		}


		PerformanceTracker.endTimer("processMoveRequests Part4");



		PerformanceTracker.endTimer("processMoveRequests");


	}




	/**
	 * Applies from the next run onward and to every instance.
	 */
	public static void setEnemyPlayerBlockerRadius(int cubeDistance) {
		enemyPlayerBlockerRadius = cubeDistance;
	}

}
