/*
 * Immediate-action toolbar tool that opens the objectives editing window when activated; its name
 * and tooltip are localized strings.
 */
package editor.tools;

import editor.ui.EditorMapComponent;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class EditObjectivesTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_editobj");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIEditObjectivesDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIEditObjectives");
	}

	@Override
	public void performAction() {
		EditorMapComponent.openObjectivesWindow();
	}

}
