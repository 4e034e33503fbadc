/*
 * Immediate-action toolbar tool that deletes the editor's current selection when activated,
 * calling deleteSelection with its flag set to true; its name and tooltip are localized strings.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class DeleteSelectionTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_delete");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIDeleteSelectionDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIDeleteSelection");
	}

	@Override
	public void performAction() {
		EditorUI.getEditor().deleteSelection(true);
	}

	
	
}
