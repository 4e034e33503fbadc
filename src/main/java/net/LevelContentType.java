package net;

/**
 * The filtering modes for the level request.
 *
 */
public enum LevelContentType {

	/**
	 * The level browser is selected.
	 */
	BROWSER,
	/**
	 * The level history is selected.
	 */
	HISTORY,
	/**
	 * The level favourites are selected.
	 */
	FAVOURITES,
	/**
	 * A level search for a specific author is used.
	 */
	AUTHOR
}
