/*
 * Immediate-action toolbar tool that copies the editor's current selection when activated, using
 * localized strings for its name and tooltip.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class CopyTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_copy");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UICopyDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UICopy");
	}

	@Override
	public void performAction() {
		EditorUI.getEditor().copy();
	}
	
}
