package editor.history;

import map.GameMap;

/**
 * A HistoryAction is a simple interface used to deal with undo/redo
 * functionality in the editor.  HistoryAction performs no checking to ensure
 * that its undo/redo actions are actually valid for the current map state.
 */
public abstract class HistoryAction
{
	
	/**
	 * Revert the action.
	 * @param map for the action to affect
	 */
	public abstract void undo(GameMap map);
	
	/**
	 * Perform the action as if it had been performed after being undone.
	 * @param map for the action to affect
	 */
	public abstract void redo(GameMap map);
}
