/*
 * Immediate-action toolbar tool that opens the map bounds window when activated; its name and
 * tooltip are localized strings.
 */
package editor.tools;

import editor.ui.EditorMapComponent;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class EditBoundsTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_resize");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIEditBoundsDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIEditBounds");
	}

	@Override
	public void performAction() {
		EditorMapComponent.openBoundsWindow();
	}

}
