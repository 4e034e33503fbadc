/*
 * Immediate-action toolbar tool that redoes the last undone editor change when activated; its name
 * and tooltip are localized strings.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class RedoTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_redo");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIToolRedoDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIToolRedo");
	}

	@Override
	public void performAction() {
		EditorUI.redo();
	}

}
