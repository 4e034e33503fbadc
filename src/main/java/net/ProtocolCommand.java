package net;

/**
 * A full list of possible commands, both in and out of the server.
 */
public enum ProtocolCommand {

	/**
	 * Signal that a connection has been made.
	 */
	HELLO,
	/**
	 * Signal that a connection should be disconnected.
	 */
	BYE,
	/**
	 * Return a list of levels. Parameter is what type of data should be returned.
	 */
	SEARCH_LEVELS,
	/**
	 * Retrieve a level from a level ID.
	 */
	GET_LEVEL,
	/**
	 * Store a solution in the database.
	 */
	PUT_SOLUTION,
	/**
	 * Store a score in the database.
	 */
	PUT_SCORE,
	/**
	 * Stores a level in the database.
	 */
	PUT_LEVEL,
	/**
	 * A description of a newly-created level.
	 */
	CREATE_LEVEL,
	/**
	 * Sent by the client whenever a level is started.
	 */
	PLAYING_LEVEL,
	/**
	 * Requests the history of the user.
	 */
	GET_HISTORY,
	/**
	 * Requests the favourites of the user.
	 */
	GET_FAVOURITES,
	/**
	 * Puts a favourite into the database for a player.
	 */
	PUT_FAVOURITE,
	/**
	 * Deletes a favourite from the database for a player.
	 */
	DELETE_FAVOURITE,
	/**
	 * A list of every level the player has created.
	 */
	GET_OWN_LEVELS,
	/**
	 * Called when a player has published a level.
	 */
	PUBLISH_LEVEL,
	/**
	 * Deletes a level from the server.
	 */
	DELETE_LEVEL;
}
