package editor.history;

import blocks.GameBlock;
import blocks.definition.BlockDefinition;

import editor.EditorUI;

import java.awt.Rectangle;

import map.GameMap;

/**
 * {@link HistoryAction} representing all blocks that had been overwritten
 * (`onUndo`) by filling the region starting at the given position with one
 * block definition.
 */
public class MassPlaceBlocksHistory extends HistoryAction
{
	public GameBlock[][] onUndo;
	
	private int x;
	private int y;
	/**
	 * The single definition that refills the whole region on redo.
	 */
	private BlockDefinition placed;
	
	public MassPlaceBlocksHistory(int x, int y, GameBlock[][] onUndo,
								  BlockDefinition placed)
	{
		this.x = x;
		this.y = y;
		this.onUndo = onUndo;
		this.placed = placed;
	}

	/**
	 * Pastes the collection of overwritten blocks in at the region's starting
	 * coordinate
	 * @param map unused; the editor's map is modified
	 */
	@Override
	public void undo(GameMap map)
	{
		EditorUI.getEditor().paste(x, y, onUndo, false);
	}

	/**
	 * Redo the map placement
	 * @param map unused; the editor's map is modified
	 */
	@Override
	public void redo(GameMap map)
	{
		// The region size comes from the array: onUndo.length columns by onUndo[0].length rows, so
		// an empty array cannot be redone.
		EditorUI.getEditor().fillSelection(placed,
				new Rectangle(x, y, onUndo.length, onUndo[0].length), false);
	}
}
