/*
 * Immediate-action toolbar tool that opens the load-map menu for the open editor UI. The menu
 * contents are loaded before the window switches, so the menu UI shows the load screen.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import main.Main;

import menu.MenuUI;
import menu.content.LoadMapContents;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class LoadTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_load");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIToolLoadDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIToolLoad");
	}

	@Override
	public void performAction() {
		MenuUI.loadMenu(new LoadMapContents(false, EditorUI.openUI));
		Main.window.loadUI(MenuUI.getUI());
	}

}
