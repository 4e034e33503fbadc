/*
 * Painted tool that uses one image for both toolbar and cursor. Painting a cell opens the block
 * edit window for that cell's coordinates; the tool changes nothing on the map itself.
 */
package editor.tools;

import editor.ui.EditorMapComponent;

import engine.Language;

import map.GameMap;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class EditBlockTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_editblock");
	}

	@Override
	public DisplayImage getPickupImage() {
		return ImageLibrary.getImage("tool_editblock");
	}

	@Override
	public boolean isPaintedTool() {
		return true;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIEditBlockDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIEditBlock");
	}

	@Override
	public void paintTool(GameMap map, int x, int y) {
		EditorMapComponent.openEditWindow(x, y);
	}
	

}
