/*
 * Draws logic blocks exactly as DefaultRenderer does. It loads the single image named by the
 * parameter string into the inherited img field and returns that image as the pickup image.
 */
package blocks.renderer;

import blocks.GameBlock;

import java.awt.Graphics2D;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class LogicBlockRenderer extends DefaultRenderer{
	
	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		super.drawBlock(block, g, x, y);
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		super.drawEditorBlock(block, g, x, y);
	}

	@Override
	public void setParameterString(String params) {
		img = ImageLibrary.getImage(params);
	}

	@Override
	public DisplayImage getPickupImage() {
		return img;
	}

}
