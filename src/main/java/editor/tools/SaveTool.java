/*
 * Saves the open map. Online levels are uploaded in place and a confirmation message is shown;
 * offline maps go to the save menu, whose contents receive the map and the editor UI.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import io.EditorIO;

import java.awt.Color;

import main.Main;

import menu.MenuUI;
import menu.content.SaveMapContents;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class SaveTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_save");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(EditorUI.openUI.isOnline() ? ":UIToolSaveDesc2" : ":UIToolSaveDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIToolSave");
	}

	@Override
	public void performAction() {
		// The metadata is marked updated before branching, so both the upload and the save menu
		// see the updated state.
		EditorUI.openUI.getMap().getMetaData().mapUpdated(EditorUI.openUI.isOnline());
		if (EditorUI.openUI.isOnline()) {
			EditorIO.updateLevelData(EditorUI.openUI.getMap());
			EditorUI.setMessage(Language.getString(":UIServerSaved"), Color.WHITE, 2500L);
		} else {
			MenuUI.loadMenu(new SaveMapContents(EditorUI.openUI.getMap(), Language.getString(":UISave"), EditorUI.openUI));
			Main.window.loadUI(MenuUI.getUI());
		}
		
	}

}
