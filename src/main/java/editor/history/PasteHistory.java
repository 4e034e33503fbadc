package editor.history;

import blocks.GameBlock;

import editor.EditorUI;

import map.GameMap;

/**
 * Represents changes to the blocks in a region of the map.  Both undo and
 * redo states are stored, and each is restored by pasting it at the region's
 * starting coordinate.
 */
public class PasteHistory extends HistoryAction
{
	/**
	 * Both arrays are anchored at (x, y). Each is pasted in full, so undo and redo are exact
	 * mirrors.
	 */
	public GameBlock[][] onUndo;
	public GameBlock[][] onRedo;
	
	private int x;
	private int y;
	
	public PasteHistory(int x, int y, GameBlock[][] onUndo, GameBlock[][] onRedo)
	{
		this.x = x;
		this.y = y;
		this.onUndo = onUndo;
		this.onRedo = onRedo;
	}

	/**
	 * Redo the block modifications (paste, block removal)
	 * @param map to modify
	 */
	@Override
	public void redo(GameMap map)
	{
		EditorUI.getEditor().paste(x, y, onRedo, false);
	}
	
	/**
	 * Undo the block modification (paste, block removal)
	 * @param map to modify
	 */
	@Override
	public void undo(GameMap map)
	{
		EditorUI.getEditor().paste(x, y, onUndo, false);
	}
}
