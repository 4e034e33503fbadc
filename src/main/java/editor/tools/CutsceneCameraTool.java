/*
 * Painted tool with no toolbar or cursor image that shows the clicked cell's coordinates as a
 * white editor message. For example, painting at cell 3, 7 shows "Location: (3, 7)" with a
 * duration value of 1000.
 */
package editor.tools;

import editor.EditorUI;

import java.awt.Color;

import map.GameMap;

import ui.image.DisplayImage;

public class CutsceneCameraTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return null;
	}

	@Override
	public DisplayImage getPickupImage() {
		return null;
	}

	@Override
	public boolean isPaintedTool() {
		return true;
	}

	@Override
	public String getDescriptionText() {
		return "Gives the screen coordinates for any block";
	}

	@Override
	public String getDisplayName() {
		return "Cutscene Camera";
	}
	
	@Override
	public void paintTool(GameMap map, int x, int y) {
		EditorUI.setMessage("Location: (" + x + ", " + y + ")", Color.WHITE, 1000L);
	}

}
