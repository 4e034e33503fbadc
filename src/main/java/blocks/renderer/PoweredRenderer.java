/*
 * Draws a machine tile as one shared default base sprite with an overlay on top, using the powered
 * or unpowered image depending on the block's state.
 */
package blocks.renderer;

import blocks.GameBlock;

import java.awt.Graphics2D;

import main.Statics;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class PoweredRenderer extends BlockRenderer {
	/**
	 * Loaded lazily on first draw and shared by all instances.
	 */
	private static DisplayImage base;

	private DisplayImage imgUnpowered, imgPowered;

	/**
	 * Leaves both overlays null, so setParameterString must run before any draw.
	 */
	public PoweredRenderer() {
	}

	public PoweredRenderer(DisplayImage unpowered, DisplayImage powered) {
		imgUnpowered = unpowered;
		imgPowered = powered;
	}

	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		if (base == null) base = ImageLibrary.getImage("machine_base_default");

		g.drawImage(base.getImage(Statics.SPRITE_KEY), x, y, null);
		if (block.isPowered())
			g.drawImage(imgPowered.getImage(Statics.SPRITE_KEY), x, y, null);
		else
			g.drawImage(imgUnpowered.getImage(Statics.SPRITE_KEY), x, y, null);
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		if (base == null) base = ImageLibrary.getImage("machine_base_default");

		g.drawImage(base.getImage(Statics.SPRITE_KEY), x, y, null);
		g.drawImage(imgUnpowered.getImage(Statics.SPRITE_KEY), x, y, null);
	}

	@Override
	public void setParameterString(String params) {
		// Tokens are separated by runs of spaces or tabs. With one token the same image serves
		// both states, so powering the block changes nothing visible.
		String[] parts = params.split("[ \t]+");
		imgUnpowered = ImageLibrary.getImage(parts[0]);
		if (parts.length > 1) {
			imgPowered = ImageLibrary.getImage(parts[1]);
		} else {
			imgPowered = imgUnpowered;
		}
	}

	@Override
	public DisplayImage getPickupImage() {
		return imgUnpowered;
	}
}
