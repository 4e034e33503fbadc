/*
 * Records a map resize by its old and new sizes, the anchor direction and a block array. Redo and
 * undo each build a new map from the given one and install it in the open editor with
 * EditorUI.setMap, then close an open bounds window.
 */
package editor.history;

import blocks.GameBlock;

import editor.EditorUI;
import editor.ui.BoundsWindow;
import editor.ui.EditorMapComponent;

import main.Main;

import map.Direction;
import map.GameMap;

public class ResizeHistory extends HistoryAction
{
	private Direction anchor;
	private int newWidth;
	private int newHeight;
	private int oldWidth;
	private int oldHeight;
	//blocks to restore when the resize is undone
	private GameBlock[] blocks;

	public ResizeHistory(int oldWidth, int oldHeight, GameBlock[] blocks,
						int newWidth, int newHeight, Direction anchor)
	{
		this.anchor = anchor;
		this.newWidth = newWidth;
		this.newHeight = newHeight;
		this.oldWidth = oldWidth;
		this.oldHeight = oldHeight;
		this.blocks = blocks;
	}

	@Override
	public void redo(GameMap map)
	{
		EditorUI.setMap(map.resize(newWidth, newHeight, anchor));
		
		if (EditorMapComponent.openWindow instanceof BoundsWindow)
		{
			Main.window.closeNestedWindow(EditorMapComponent.openWindow);
		}
	}
	
	@Override
	public void undo(GameMap map)
	{
		// Undo does not resize back with the anchor; it passes the old size and the stored blocks
		// to undoResize instead.
		EditorUI.setMap(map.undoResize(oldWidth, oldHeight, blocks));
		
		if (EditorMapComponent.openWindow instanceof BoundsWindow)
		{
			Main.window.closeNestedWindow(EditorMapComponent.openWindow);
		}
	}
}
