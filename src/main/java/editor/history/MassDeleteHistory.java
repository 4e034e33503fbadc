package editor.history;

import blocks.GameBlock;

import editor.EditorUI;

import java.awt.Rectangle;

import map.GameMap;

/**
 * {@link HistoryAction} representing all blocks that had been deleted
 * (`onUndo`) from the region starting at the given position.
 */
public class MassDeleteHistory extends HistoryAction
{
	/**
	 * Indexed as [column][row]. redo takes the width from the outer length and the height from
	 * onUndo[0], so the array must be non-empty.
	 */
	public GameBlock[][] onUndo;
	
	private int x;
	private int y;
	
	public MassDeleteHistory(int x, int y, GameBlock[][] onUndo)
	{
		this.x = x;
		this.y = y;
		this.onUndo = onUndo;
	}

	/**
	 * Pastes the collection of deleted blocks in at the deletion's starting
	 * coordinate
	 * @param map unused; the editor's map is modified
	 */
	@Override
	public void undo(GameMap map)
	{
		EditorUI.getEditor().paste(x, y, onUndo, false);
	}

	/**
	 * Redo the map deletion
	 * @param map unused; the editor's map is modified
	 */
	@Override
	public void redo(GameMap map)
	{
		// The region size comes from the array. A 3x2 array clears Rectangle(x, y, 3, 2).
		EditorUI.getEditor().deleteSelection(new Rectangle(x, y,
				onUndo.length, onUndo[0].length), false);
	}
}
