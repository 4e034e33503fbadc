/*
 * Immediate-action toolbar tool that fills the editor's selection with the block of the currently
 * selected tool. It acts only when that tool is a BlockTool and does nothing otherwise.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class FillSelectionTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_fill");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIFillSelectionDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIFillSelection");
	}

	@Override
	public void performAction() {
		if (EditorUI.getSelectedTool() instanceof BlockTool) {
			EditorUI.getEditor().fillSelection(((BlockTool)EditorUI.getSelectedTool()).getBlock(), true);
		}
	}

}
