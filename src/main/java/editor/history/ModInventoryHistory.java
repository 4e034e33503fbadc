/*
 * Records a replacement of player 0's inventory as two item lists, before and after. Undo and redo
 * set the matching list on the given map's first player, then close the editor's nested window if
 * it is an inventory window.
 */
package editor.history;

import blocks.item.BlockItem;

import editor.ui.EditorMapComponent;
import editor.ui.InventoryWindow;

import java.util.List;

import main.Main;

import map.GameMap;

public class ModInventoryHistory extends HistoryAction
{
	private List<BlockItem> onUndo;
	private List<BlockItem> onRedo;
	
	public ModInventoryHistory(List<BlockItem> onUndo,
					List<BlockItem> onRedo)
	{
		this.onUndo = onUndo;
		this.onRedo = onRedo;
	}

	@Override
	public void redo(GameMap map)
	{
		map.getPlayer(0).setInventory(onRedo);

		// Only an inventory window is closed; any other open nested window stays up.
		if (EditorMapComponent.openWindow instanceof InventoryWindow)
		{
			Main.window.closeNestedWindow(EditorMapComponent.openWindow);
		}
	}
	
	@Override
	public void undo(GameMap map)
	{
		map.getPlayer(0).setInventory(onUndo);

		if (EditorMapComponent.openWindow instanceof InventoryWindow)
		{
			Main.window.closeNestedWindow(EditorMapComponent.openWindow);
		}
	}
}
