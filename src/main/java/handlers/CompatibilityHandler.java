package handlers;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

//As the API does change between versions sometimes, there is a need for a compatibility class to try and maintain compatibility as best as possible.
public class CompatibilityHandler {
	//Necessary for obtaining a player list, which may be returned either as an array of players or as a collection depending on the API version.
	private static Method getOnlinePlayers = null;
	/**
	 * Decided from the first non-null result and never rechecked; every later call assumes the
	 * same return shape.
	 */
	private static Boolean isPlayerArray = null;
	
	public static Collection<? extends Player> getPlayers() { //Looked up by reflection, because the return type differs between API versions.
		if (getOnlinePlayers == null) {
			try {
				getOnlinePlayers = Bukkit.class.getMethod("getOnlinePlayers");
			} catch (NoSuchMethodException | SecurityException e) {
				e.printStackTrace();
			}
		}
		Object playerList = null;
		try {
			// Invoked with a null target because getOnlinePlayers is static on Bukkit.
			playerList = getOnlinePlayers.invoke(null);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}
		if (playerList==null) {
			System.err.println("No online players found.");
			// Callers receive null rather than an empty collection here.
			return null;
		}
		if (isPlayerArray == null) {
			isPlayerArray = playerList instanceof Player[];
		}
		if (isPlayerArray) {
			return Arrays.asList((Player[]) playerList);
		}
		
		@SuppressWarnings("unchecked")
		Collection<? extends Player> providedListAsPlayers = (Collection<? extends Player>)playerList;
		
		return providedListAsPlayers;
	}
	
	
	private static Method chosenGetMethod = null;
	private static Method chosenSetMethod = null;
	private static Method setMaterialMethod = null; 
	private static Method setIDMethod = null;
	private static Method getMaterialMethod = null; 
	private static Method getIDMethod = null;
	/**
	 * Ready only once both a getter and a setter have been chosen; if either lookup failed, every
	 * later call retries both.
	 */
	private static boolean comparisonMethodEstablished() {
		if ((chosenGetMethod == null) || (chosenSetMethod == null)) {
			return false;
		} else {
			return true;
		}
	}

	//Picks the numeric id accessors if the API still has them, otherwise the Material based ones.
	private static void initialiseIfNeeded(Block block) {
		if (!comparisonMethodEstablished()) {


			Class<? extends Block> blockClass = block.getClass();

			//Initialise GET Block

			try {
				// The numeric id getter is tried first; getType is looked up only when getTypeId
				// is absent.
				getIDMethod = blockClass.getMethod("getTypeId");
			} catch (NoSuchMethodException | SecurityException e1) {
				try {
					getMaterialMethod = blockClass.getMethod("getType");
				} catch (NoSuchMethodException | SecurityException e2) {
					e1.printStackTrace();
					e2.printStackTrace();
				}
			}

			// At most one of the two getters is found in a single pass, so the order of these
			// checks does not pick between them.
			if (getMaterialMethod != null) {
				System.err.println("Initialised GET as Material");
				chosenGetMethod = getMaterialMethod;
			} else if (getIDMethod != null) {
				System.err.println("Initialised GET as ID");
				chosenGetMethod = getIDMethod;
			}
			System.err.println("Initialisation GET Done");
			//Initialise GET Done


			//Initialise SET Block

			try {
				setIDMethod = blockClass.getMethod("setTypeId", int.class);
			} catch (NoSuchMethodException | SecurityException e1) {
				try {
					setMaterialMethod = blockClass.getMethod("setType", Material.class);
				} catch (NoSuchMethodException | SecurityException e2) {
					e1.printStackTrace();
					e2.printStackTrace();
				}
			}

			if (setMaterialMethod != null) {
				System.err.println("Initialised SET as Material");
				chosenSetMethod = setMaterialMethod;
			} else if (setIDMethod != null) {
				System.err.println("Initialised SET as ID");
				chosenSetMethod = setIDMethod;
			}
			System.err.println("Initialisation SET Done");
			//Initialise SET Done
		}

	}




	private static Method stringToMaterial = null;


	/**
	 * Uses setType directly, not the reflected setter chosen above.
	 */
	public static void setMaterial(Block block, Material blockMaterial) {
		block.setType(blockMaterial);
	}

	/**
	 * Caches Material.getMaterial(String) on first use.
	 */
	private static void initialiseStringToMaterial() throws ClassNotFoundException, NoSuchMethodException, SecurityException { 
		if (stringToMaterial == null) {
			Class<?> materialClass = Class.forName("org.bukkit.Material"); //getMaterial
			stringToMaterial = materialClass.getMethod("getMaterial", String.class);
		}
	}

	//Looks up a Material by its name through reflection.
	private static Object stringToBukkitMaterial(String materialToGet) {
		Object result = null;
		try {
			initialiseStringToMaterial();
			result = stringToMaterial.invoke(null, materialToGet);
		} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}
		// Null when any reflection step failed.
		return result;
	}

	/**
	 * The id path looks up oldLookupTable by Integer and the Material path looks up newLookupTable
	 * by enum name. With no getter chosen it writes the error notice and returns null.
	 */
	public static MaterialBlockHandler.CustomMaterial convertToCustomMaterial(Block toConvert) {
		initialiseIfNeeded(toConvert);
		

		Object result = null;
		try {
			result = chosenGetMethod.invoke(toConvert);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}

		// Identity comparison of the cached Method objects tells which path initialiseIfNeeded
		// picked.
		if (chosenGetMethod == getIDMethod) {
			return MaterialBlockHandler.CustomMaterial.oldLookupTable.get(result);
		} else if (chosenGetMethod == getMaterialMethod) {
			return MaterialBlockHandler.CustomMaterial.newLookupTable.get(((Material)result).name());
		}

		compareMaterialsError();
		return null;
	}

	/**
	 * True if the block matches any of the given materials; an empty list gives false.
	 */
	public static boolean compareMaterials(Block block1, Material ... block2Material) {
		for (Material mat : block2Material) {
			if (compareMaterials(block1,mat)) {
				return true;
			}
		}
		return false;
	}
	public static boolean compareMaterials(Block block1, Material block2Material) {
		return block1.getType().equals(block2Material);
	}
	
	/**
	 * Only the first block's class drives initialisation; blockOther is read with the same Method.
	 */
	public static boolean compareMaterials(Block block, Block blockOther) { //Try and figure out which method to use to convert the Block data into a Material, and compare them using that method.

		initialiseIfNeeded(block);


		Object block1Result = null;
		Object block2Result = null;

		try {
			block1Result = chosenGetMethod.invoke(block);
			block2Result = chosenGetMethod.invoke(blockOther);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}


		if (chosenGetMethod == getIDMethod) {
			return block1Result.equals(block2Result);
		} else if (chosenGetMethod == getMaterialMethod) {
			return block1Result.equals(block2Result);
		}

		compareMaterialsError();
		return false;
	}


	//Writes an error notice file when no usable material accessor was found.
	private static void compareMaterialsError() {
		PrintWriter writer;
		try {
			// In the plugin's folder. This constructor truncates an existing file, so only the
			// latest notice is kept.
			writer = new PrintWriter("plugins/ProtectionFields/IMPORTANT_YOU_HAVE_ERRORS.txt", "UTF-8");
			writer.println(System.currentTimeMillis() + " " + "Unable to compare Materials");
			writer.close();
		} catch (FileNotFoundException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
