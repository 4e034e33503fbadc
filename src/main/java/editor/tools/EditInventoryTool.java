/*
 * Immediate-action toolbar tool that opens the inventory editing window when activated; its name
 * and tooltip are localized strings.
 */
package editor.tools;

import editor.ui.EditorMapComponent;

import engine.Language;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class EditInventoryTool extends EditorTool {

	@Override
	protected DisplayImage getToolImage() {
		return ImageLibrary.getImage("tool_editinv");
	}

	@Override
	public boolean isPaintedTool() {
		return false;
	}

	@Override
	public String getDescriptionText() {
		return Language.getString(":UIEditInventoryDesc");
	}

	@Override
	public String getDisplayName() {
		return Language.getString(":UIEditInventory");
	}

	@Override
	public void performAction() {
		EditorMapComponent.openInventoryWindow();
	}
	
}
