/*
 * Immediate-action toolbar tool that clears the editor's current selection when activated; its
 * name and tooltip are localized strings.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class DeselectTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_deselect");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIDeselectDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIDeselect");
	}

	@Override
	public void performAction() {
		EditorUI.getEditor().deselect();
	}

}
