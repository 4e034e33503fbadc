/*
 * Immediate-action toolbar tool that starts a playtest of the open editor UI when activated; its
 * name and tooltip are localized strings.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class PlaytestTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_play");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIPlaytestDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIPlaytest");
	}

	@Override
	public void performAction() {
		EditorUI.openUI.playtest();
	}

}
