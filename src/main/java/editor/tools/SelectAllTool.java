/*
 * Immediate-action toolbar tool that selects the whole map in the editor when activated; its name
 * and tooltip are localized strings.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class SelectAllTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_selall");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UISelectAllDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UISelectAll");
	}

	@Override
	public void performAction() {
		EditorUI.getEditor().selectAll();
	}

}
