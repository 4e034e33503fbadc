/*
 * Records a change to one block's parameters as two parameter maps, the values before and after.
 * Undo and redo each pass their map to the open editor's editBlock for the same block, always with
 * false, and ignore the map argument.
 */
package editor.history;

import blocks.BlockParameter;
import blocks.GameBlock;

import editor.EditorUI;

import java.util.Map;

import map.GameMap;

public class ModBlockHistory extends HistoryAction
{
	private GameBlock block;
	/**
	 * Applied on undo; onRedo holds the values applied on redo.
	 */
	private Map<BlockParameter, Object> onUndo;
	private Map<BlockParameter, Object> onRedo;
	
	public ModBlockHistory(GameBlock block, Map<BlockParameter, Object> onUndo,
							Map<BlockParameter, Object> onRedo)
	{
		this.block = block;
		this.onUndo = onUndo;
		this.onRedo = onRedo;
	}

	/**
	 * Redo block modification
	 * @param map to modify
	 */
	@Override
	public void redo(GameMap map)
	{
		EditorUI.getEditor().editBlock(block, onRedo, false);
	}
	
	/**
	 * Undo block modification
	 * @param map to modify
	 */
	@Override
	public void undo(GameMap map)
	{
		EditorUI.getEditor().editBlock(block, onUndo, false);
	}
}
