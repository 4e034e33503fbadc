/*
 * Painted tool that uses one image for both toolbar and cursor. Painting a cell pastes the
 * editor's copied content at that cell's coordinates through the editor's paste call.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import map.GameMap;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class PasteTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_paste");
	}

	@Override
	public DisplayImage getPickupImage() {
		return ImageLibrary.getImage("tool_paste");
	}

	@Override
	public boolean isPaintedTool() {
		return true;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIPasteDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIPaste");
	}
	
	@Override
	public void paintTool(GameMap map, int x, int y) {
		EditorUI.getEditor().paste(x, y);
	}

}
