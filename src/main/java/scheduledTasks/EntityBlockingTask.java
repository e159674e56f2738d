package scheduledTasks;

import handlers.CompatibilityHandler;
import handlers.MaterialBlockHandler;

import java.util.Collection;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import lanberio.shieldprotect.Field;
import lanberio.shieldprotect.Main;
import lanberio.utilities.Pair;
import lanberio.utilities.PerformanceTracker;

//This is a scheduled task that periodically pushes non-creature entities out of fields
//NOTE: should probably be merged with movement task.
//The MovementTask has a LOT to do.
//This could be quite safely moved into a plugin of its own.
public class EntityBlockingTask implements Runnable {


	/**
	 * Holds no state; everything it tracks lives on each Field.
	 */
	public EntityBlockingTask() {

	}


	@Override
	public void run() {
		PerformanceTracker.startTimer("TASK entityBlockTask");

		// One timestamp per run, used both to expire blockers and to stamp new ones.
		Long now = System.currentTimeMillis();



		//Clear any entity blockers which are too old.
		for (Field field : Field.allFields) {
			// Expiry runs for every field, powered or not, so blockers still clear after power is
			// lost.
			Iterator<Pair<Block,Long>> iterator = field.entityBlockers.iterator();
			while (iterator.hasNext()) {
				Pair<Block,Long> blocker = iterator.next();
				// Blockers live about 500 ms; one stamped at 1000 is cleared on the first run
				// where now exceeds 1500.
				if (blocker.getB() < now - 500){
					CompatibilityHandler.setMaterial(blocker.getA().getLocation().getBlock(), Material.AIR);
					iterator.remove();
				} //else we leave it, as it is too soon to know what to do with that collision in order to correct it. Wait for resimulation to clarify.
			}
			//Entity blockers are temporary blocks placed around entities, as a way of handling things like entities drifting into a powered field.
			if (field.isPowered()) { //Fields which aren't powered are skipped.
				Location fieldLocation = field.pos;//Position of field.
				double protectionRadius = 3.0; //For performance reasons we limit the blocking radius to this much further out from the field edge.
				double reflectionRadius = field.radius + protectionRadius; //A kind of precalculation.
				// E.g. a field radius of 10 queries a box reaching 13 blocks out on each axis.
				Collection<Entity> entities = field.getWorld().getNearbyEntities(fieldLocation, reflectionRadius, reflectionRadius, reflectionRadius);
				for (Entity entity : entities) {
					// Without braces this condition governs only the following if.
					if (!field.entitiesToPushOut.contains(entity) && !field.entitiesToExclude.contains(entity)) //This should not have a performance impact, because these lists should be extremely small in general anyway.
					if (entity.getLocation().distance(fieldLocation) < reflectionRadius) { //May be more efficient to handle each axis separately, and exclude if too far out on any axis. Not sure what the performance difference will be.
						//create deflection wall.
						Location entityPosition = entity.getLocation().clone();
						Vector entityVelocity = entity.getVelocity().clone();


						if (entity instanceof Player) {
							//Players are not handled by this task.
						} else {
							if (entity instanceof Creature) { //Creatures are left alone by this task.
								field.entitiesToExclude.add(entity);
							} else { //Not a creature.
								{
									// Entities already deeper than radius - 2 are excluded until
									// they leave or die.
									if (entity.getLocation().distance(fieldLocation) < field.radius - 2) {
										//Anything which has managed to get past the outer shield is allowed to drift inside the field.
										
										field.entitiesToExclude.add(entity);
									} else {
										//Non-creature entity near the field edge, push it out.
										field.entitiesToPushOut.add(entity); //Will check for these at regular intervals to determine if they're inside or outside the field.





										// Unit vector from the entity toward the field centre.
										// Reflection is v - 2(v·n)n; v=(1,0,0), n=(1,0,0) gives
										// (-1,0,0).
										Vector normal = new Vector(field.getX() - entityPosition.getX() ,field.getY() - entityPosition.getY(), field.getZ() - entityPosition.getZ()).normalize();
										Vector reflection = entityVelocity.clone().subtract(normal.multiply(2.0 * entityVelocity.dot(normal))); //Reflection handling
										//Each tick we see the shield, a new deflection wall is created, in order to hurl the entity away from the shield.
										//In order to do this, we dont want it to be going fast enough that it can drift through the deflection wall.
										if (reflection.length() > 1) {
											// Capped to length 1 so the entity cannot cross a wall
											// before the next run.
											reflection = reflection.normalize(); //Max speed of 1.
										}
										entity.setVelocity(reflection);
										// 6 with the values above. Each axis loops 12 steps,
										// giving 1728 positions per entity per run.
										double radius = protectionRadius + 3.0;
										for (double xp = 0; xp < radius*2; xp++) {  //Check over an area of (radius * 2) cubed.
											for (double yp = 0; yp < radius*2; yp++) {
												for (double zp = 0; zp < radius*2; zp++) {
													

													// Rounded so positions land on whole block
													// coordinates.
													Location aloc = new Location(entityPosition.getWorld(),Math.round(entityPosition.getX() - radius + xp),Math.round(entityPosition.getY() - radius + yp),Math.round(entityPosition.getZ() - radius + zp));

													if (field.protectedByField(aloc) && aloc.distance(field.pos) > field.radius - 2 && aloc.distance(entityPosition) < (radius)) { //Only add blockers inside the field
														if (MaterialBlockHandler.materialIsReplaceable(aloc.getBlock())) {
															Boolean contained = false;

															// Linear scan keeps each block listed once; an
															// existing blocker keeps its first timestamp, so it
															// still expires 500 ms after it was first placed.
															for (Pair<Block,Long> currentBlocker : field.entityBlockers) {
																if (currentBlocker.getA().equals(aloc.getBlock())) {
																	contained = true;
																}
															}
															if (!contained) {
																field.entityBlockers.add(new Pair<Block, Long>(aloc.getBlock(),now));//Set to be deleted shortly
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}

					}
				}

				// Every current blocker is reassigned on each run while the field is powered.
				for (int i = 0; i < field.entityBlockers.size(); i++) {
					//Describing this as a "field block" ensures it will be deleted on deletion and not leaked.
					if (!Main.endbuilds) {
						field.assignFieldBlock(field.entityBlockers.get(i).getA().getLocation().getBlock());
					}
				}

				Iterator<Entity> iter = field.entitiesToPushOut.iterator();
				while(iter.hasNext()) {
					Entity wasInsideEntity = iter.next();
					if (wasInsideEntity != null) {
						if (!wasInsideEntity.isDead()) {
							// Tracked while within reflectionRadius; removal goes through the
							// iterator, so the set is not modified mid-iteration.
							if (wasInsideEntity.getLocation().distance(fieldLocation) < reflectionRadius) {
								//Continue the process
							} else {
								//Assume its now gone outside the walled zone.
								iter.remove();
							}
						} else { //death of an entity from any cause causes the field to drop it.

							iter.remove();
						}
					} else {
						iter.remove();
					}

				}

				// Same pruning as above, applied to the exclusion set.
				Iterator<Entity> iter2 = field.entitiesToExclude.iterator();
				while(iter2.hasNext()) {
					Entity wasInsideEntity = iter2.next();
					if (wasInsideEntity != null) {
						if (!wasInsideEntity.isDead()) {
							if (wasInsideEntity.getLocation().distance(fieldLocation) < reflectionRadius) {
								//Continue the process
							} else {
								//Assume its now gone outside the walled zone.
								iter2.remove();
							}
						} else { //death of an entity from any cause causes the field to drop it.

							iter2.remove();
						}
					} else {
						iter2.remove();
					}

				}
			}
		}



		PerformanceTracker.endTimer("TASK entityBlockTask");
	}
}
