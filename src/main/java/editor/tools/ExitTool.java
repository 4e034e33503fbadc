/*
 * Leaves the editor for the menu UI, with its name and tooltip switching between online and
 * offline strings. Online levels are uploaded first; offline maps ask for confirmation only when
 * the map is unsaved.
 */
package editor.tools;

import editor.EditorUI;

import engine.Language;

import io.EditorIO;

import main.Main;

import menu.MenuUI;
import menu.content.LevelCreatorContents;

import ui.helpers.AlertWindow;
import ui.image.DisplayImage;
import ui.image.ImageLibrary;
import ui.text.TextPart;

public class ExitTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_exit");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		if (EditorUI.openUI.isOnline()) {
			return Language.getString(":UIToolExitOnlineDesc");
		} else {
			return Language.getString(":UIToolExitDesc");
		}
	}

	@Override
	public String getDisplayName() {
		if (EditorUI.openUI.isOnline()) {
			return Language.getString(":UIToolExitOnline");
		} else {
			return Language.getString(":UIToolExit");
		}
	}

	@Override
	public void performAction() {
		// Online path: upload the level and show a notice if it is still unpublished, then
		// continue out anyway, marking the map updated and refreshing the level-creator preview.
		// At that point the loaded menu must be a LevelCreatorContents.
		if (EditorUI.openUI.isOnline()) {
			EditorIO.updateLevelData(EditorUI.openUI.getMap());
			if (!EditorUI.openUI.getMap().getMetaData().isPublished()) {
				AlertWindow.showDialog(Language.getString(":UINeedsPublish"), TextPart.getText(
						Language.getString(":UINeedsPublishDesc")));
			}
			EditorUI.openUI.getMap().getMetaData().mapUpdated(EditorUI.openUI.isOnline());
			((LevelCreatorContents)MenuUI.getLoadedMenu()).updatePreview();
			Main.window.loadUI(MenuUI.getUI());
		} else if (!EditorUI.openUI.isMapSaved()) {
			// Unsaved offline map: the editor is left only when the first button (index 0, Yes) is
			// chosen; any other answer keeps the editor open with nothing changed.
			AlertWindow.showYesNoDialog(Language.getString(":UIExitEditor"), TextPart.getText(
					Language.getString(":UIExitEditorDesc")), new AlertWindow.ResponseHandler() {
				@Override
				public void handleResponse(int index) {
					if (index == 0) {
						// Yes was pressed
						EditorUI.openUI.getMap().getMetaData().mapUpdated(EditorUI.openUI.isOnline());
						Main.window.loadUI(MenuUI.getUI());
					}
				}
			});
		} else {
			EditorUI.openUI.getMap().getMetaData().mapUpdated(EditorUI.openUI.isOnline());
			Main.window.loadUI(MenuUI.getUI());
		}
	}

	

}
