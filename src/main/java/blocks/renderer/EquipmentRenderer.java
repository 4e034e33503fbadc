/*
 * Draws a pickup item whose sprite pulses in size around the tile centre. The scale follows the
 * absolute sine of the elapsed milliseconds, so it moves between 0.5 and 1. The scaled transform
 * is passed through DefaultRenderer.clipEdible before drawing. Subclasses change only the sprite,
 * by overriding getEquipmentImage.
 */
package blocks.renderer;

import blocks.GameBlock;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import main.Statics;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class EquipmentRenderer extends BlockRenderer{
	protected DisplayImage img;
	/**
	 * Millisecond time of the first draw, shared by every block this renderer instance draws; zero
	 * means it is not set yet.
	 */
	private long start;

	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		Shape clip = g.getClip();
		long time = System.nanoTime()/1000000;
		if(start == 0){
			start = time;
		}
		// Example: at 0 ms elapsed the scale is 0.5, and at about 1571 ms (pi/2 seconds) it is
		// 1.0, so one full pulse lasts pi seconds.
		double scale = Math.abs(Math.sin((time-start) / 1000.))/2 + .5;
		AffineTransform transform = new AffineTransform();
		// Shifts the origin by half the unused space so the shrunken sprite stays centred; at
		// scale 0.5 the offset is STS/4 on each axis.
		transform.translate(x + Statics.SCREEN_TILE_SIZE*(1-scale)/2, y + Statics.SCREEN_TILE_SIZE*(1-scale)/2);
		transform.scale(scale, scale);
		transform = DefaultRenderer.clipEdible(g, block, transform, x, y);
		g.drawImage(getEquipmentImage(block), transform, null);
		// Puts back the clip saved on entry, so any clipping set while drawing does not carry over
		// to later tiles.
		g.setClip(clip);
	}
	
	protected BufferedImage getEquipmentImage(GameBlock block) {
		return img.getImage(Statics.SPRITE_KEY);
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		g.drawImage(img.getImage(Statics.SPRITE_KEY), x, y, null);		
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
