package net;

import engine.GameMath;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import main.Statics;

import map.DataElement;
import map.MapMetaData;

/**
 * A handle for player information and interaction with the server.
 */
public class PlayerInfo {

	private static int playerID;
	private static String localPlayerName;
	private static Map<Integer, String> playerNames = new HashMap<>();
	private static Set<Integer> playedLevels = new HashSet<>();
	private static Map<Integer, MapMetaData> loadedMaps = new HashMap<>();

	/**
	 * Null means the player's own levels are not loaded; hasLevels reports this.
	 */
	private static MapMetaData[] maps;

	/**
	 * Called when a player is logged in.
	 * @param playerID The player's ID.
	 * @param name The player's name.
	 */
	public static void playerLoggedIn(int playerID, String name) {
		PlayerInfo.playerID = playerID;
		PlayerInfo.localPlayerName = name;
		playerNames.put(playerID, name);
		// Cleared so that the new user's levels are fetched again.
		maps = null; // the previous user's levels
	}

	/**
	 * Gets the logged-in player's ID.
	 * @return The player ID.
	 */
	public static int getPlayerID() {
		return playerID;
	}

	/**
	 * Gets the logged-in player's name.
	 * @return The player's name.
	 */
	public static String getPlayerName() {
		return localPlayerName;
	}

	/**
	 * Gets a level from the client's map storage given its index in {@link #maps}.
	 * @param index The level's index.
	 * @return The map or null if out of range.
	 */
	public static MapMetaData getLevel(int index) {
		// Only the upper bound is checked. Levels must be loaded and the index must not be
		// negative.
		if (index >= maps.length) {
			return null;
		}
		return maps[index];
	}

	/**
	 * Sets the current array of levels.
	 * @param maps The levels.
	 */
	public static void setLevels(MapMetaData[] maps) {
		PlayerInfo.maps = maps;
	}

	/**
	 * Adds a level to the list of levels.
	 * @param map The map.
	 */
	public static void addLevel(MapMetaData map) {
		if (maps != null) {
			// Each add copies the whole array, growing it by one.
			maps = Arrays.copyOf(maps, maps.length + 1);
			maps[maps.length - 1] = map;
		} else {
			maps = new MapMetaData[] {map};
		}
	}

	/**
	 * Returns whether player levels are loaded.
	 * @return Whether player levels are loaded.
	 */
	public static boolean hasLevels() {
		if (maps != null) {
			return true;
		}
		return false;
	}

	/**
	 * Constructs and sends a request for a set of levels.
	 * @param type The type of set.
	 * @param authorName The author's name if necessary.
	 * @param sortingBy The sorting type.
	 * @param ascending Whether to sort ascending.
	 * @param currentPage The page of the browser.
	 */
	public static void requestLevelSet(LevelContentType type, String authorName, DataElement sortingBy,
			boolean ascending, int currentPage) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The type ordinal comes first. BROWSER adds the sort ordinal, a direction byte and the
		// page; AUTHOR adds a one-byte length and the name. sortingBy and authorName may be null
		// only for types that do not write them.
		out.write(type.ordinal());
		if (type == LevelContentType.BROWSER) {
			out.write(sortingBy.ordinal());
			out.write(ascending ? 1 : 0);
			GameMath.writeInt(currentPage, out);
		} else if (type == LevelContentType.AUTHOR) {
			byte[] nameData = authorName.getBytes(Statics.CHARSET);
			out.write(nameData.length);
			out.write(nameData, 0, nameData.length);
		}
		Client.send(ProtocolCommand.SEARCH_LEVELS, out);
	}

	/**
	 * Constructs and sends a request for a set of levels.
	 * @param type The type of set.
	 */
	public static void requestLevelSet(LevelContentType type) {
		requestLevelSet(type, null, null, false, 0);
	}

	/**
	 * Constructs and sends a request for a set of levels given an author's name.
	 * @param author The author's name.
	 */
	public static void requestLevelSet(String author) {
		requestLevelSet(LevelContentType.AUTHOR, author, null, false, 0);
	}

	/**
	 * Constructs and sends a request for a set of levels.
	 * @param sortingBy The sorting type.
	 * @param ascending Whether to sort ascending.
	 * @param currentPage The page of the browser.
	 */
	public static void requestLevelSet(DataElement sortingBy, boolean ascending, int currentPage) {
		requestLevelSet(LevelContentType.BROWSER, null, sortingBy, ascending, currentPage);
	}

	/**
	 * Returns whether the user has played the level before.
	 * @param levelID The level's ID.
	 * @return Whether the user (this session) has played the level.
	 */
	public static boolean hasPlayedLevel(Integer levelID) {
		// This both checks and records, so the first call for an ID returns false and later calls
		// return true.
		if (playedLevels.contains(levelID)) {
			return true;
		}
		playedLevels.add(levelID);
		return false;
	}

	/**
	 * Gets a downloaded level.
	 * @param levelID The level's ID.
	 * @return The map or null if not downloaded.
	 */
	public static MapMetaData getLoadedLevel(int levelID) {
		return loadedMaps.get(levelID);
	}

	/**
	 * Stores a downloaded level.
	 * @param mapMetaData The map to store.
	 */
	public static void addLoadedLevel(MapMetaData mapMetaData) {
		loadedMaps.put(mapMetaData.getLevelID(), mapMetaData);
	}

	/**
	 * Sets the loaded levels.
	 * @param maps The array of maps.
	 */
	public static void setLoadedLevels(MapMetaData[] maps) {
		// Replaces the whole cache, dropping levels added through GET_LEVEL.
		loadedMaps.clear();
		for (int i = 0; i < maps.length; i++) {
			loadedMaps.put(maps[i].getLevelID(), maps[i]);
		}
	}

	/**
	 * Deletes a level from the server and locally.
	 * @param map The level to delete.
	 */
	public static void deleteLevel(MapMetaData map) {
		// send reports failures itself and does not throw, so the local removal below always runs.
		Client.send(ProtocolCommand.DELETE_LEVEL, GameMath.getBytes(map.getLevelID(), 4));

		// Delete from local list
		MapMetaData[] newMaps = new MapMetaData[maps.length - 1];
		int target = 0;
		for (int i = 0; i < maps.length; i++) {
			if (maps[i] != map) {
				newMaps[target++] = maps[i];
			}
		}
		maps = newMaps;
	}
}
