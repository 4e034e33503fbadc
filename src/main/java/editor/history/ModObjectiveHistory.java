/*
 * Records a change to the map's objectives as two lists, before and after. Undo and redo each
 * install the matching list with setObjectives on the given map, then close the editor's nested
 * window if it is an objectives window.
 */
package editor.history;

import editor.ui.EditorMapComponent;
import editor.ui.ObjectivesWindow;

import java.util.List;

import main.Main;

import map.GameMap;
import map.Objective;

public class ModObjectiveHistory extends HistoryAction
{
	private List<Objective> onUndo;
	private List<Objective> onRedo;
	
	public ModObjectiveHistory(List<Objective> onUndo,
					List<Objective> onRedo)
	{
		this.onUndo = onUndo;
		this.onRedo = onRedo;
	}

	@Override
	public void redo(GameMap map)
	{
		map.setObjectives(onRedo);

		// Only an objectives window is closed; any other open nested window is left alone.
		if (EditorMapComponent.openWindow instanceof ObjectivesWindow)
		{
			Main.window.closeNestedWindow(EditorMapComponent.openWindow);
		}
	}
	
	@Override
	public void undo(GameMap map)
	{
		map.setObjectives(onUndo);

		if (EditorMapComponent.openWindow instanceof ObjectivesWindow)
		{
			Main.window.closeNestedWindow(EditorMapComponent.openWindow);
		}
	}
}
