/*
 * Immediate-action toolbar tool that reverts the last editor change when activated; its name and
 * tooltip are localized strings.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class UndoTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_undo");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIToolUndoDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIToolUndo");
	}

	@Override
	public void performAction() {
		EditorUI.undo();
	}

}
