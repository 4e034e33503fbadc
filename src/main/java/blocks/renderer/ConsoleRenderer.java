/*
 * Draws the console image and then, in a rectangle given in sprite pixels, lights random cells in
 * the powered or unpowered colour. The pattern is chosen again every quarter second, and the
 * editor view shows only the plain image.
 */
package blocks.renderer;

import blocks.GameBlock;

import engine.SeedGenerator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Random;

import main.Statics;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

/**
 * Draws an image with randomly flickering pixels in a rectangular region of it.
 */
public class ConsoleRenderer extends BlockRenderer {

	private static final Color COLOR_OFF = new Color(0xB060);
	private static final Color COLOR_ON = Color.RED;
	/**
	 * Converts sprite-pixel coordinates into screen pixels; the integer division drops any
	 * fractional ratio.
	 */
	private static final int SCALE = Statics.SCREEN_TILE_SIZE / Statics.SPRITE_TILE_SIZE;
	
	private DisplayImage img;
	private int xStart, yStart, width, height;
	
	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		g.drawImage(img.getImage(Statics.SPRITE_KEY), x, y, null);
		
		g.setColor(block.isPowered() ? COLOR_ON : COLOR_OFF);
		// nanoTime divided by 250,000,000 goes up by one every quarter second, so repaints within
		// the same quarter second get the same seeds.
		long frame = (System.nanoTime() / 250000000);
		for(int y2 = 0; y2 < height; y2++) {
			// Each row gets its own Random built from frame + y2, so rows differ from each other
			// within one frame.
			Random r = new SeedGenerator().addLong(frame + y2).createRandom();
			// Each cell is lit with a 25% chance and is filled as a SCALE by SCALE square at its
			// scaled sprite position.
			for(int x2 = 0; x2 < width; x2++)
				if(r.nextFloat() < 0.25)
					g.fillRect(x + (xStart + x2) * SCALE, y + (yStart + y2) * SCALE, SCALE, SCALE);
		}
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		g.drawImage(img.getImage(Statics.SPRITE_KEY), x, y, null);
	}

	@Override
	public void setParameterString(String params) {
		// Expects the image name followed by the x start, y start, width and height of the
		// flickering area, all in sprite pixels.
		String[] parts = params.split("[ \t]+");
		
		img = ImageLibrary.getImage(parts[0]);
		xStart = Integer.parseInt(parts[1]);
		yStart = Integer.parseInt(parts[2]);
		width = Integer.parseInt(parts[3]);
		height = Integer.parseInt(parts[4]);
	}

	@Override
	public DisplayImage getPickupImage() {
		return img;
	}
}
