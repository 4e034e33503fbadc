package ui.image;

import blocks.GameBlock;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import main.Statics;

import map.BlockSet;
import map.GameMap;

public class ImageFactory {
	
	/**
	 * Creates a fresh image compatible with the screen.
	 * @param transparency one of the java.awt.Transparency values
	 */
	public static BufferedImage getCleanImage(int width, int height, int transparency) {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
				.createCompatibleImage(width, height, transparency);
	}
	
	/**
	 * Draws every block of a map with its definition's renderer, each block taking scale pixels.
	 * @return the preview, or null if there is no map
	 */
	public static BufferedImage generatePreviewImage(GameMap map, int scale) {
		if (map == null) {
			return null;
		}
		BufferedImage img = getCleanImage(map.getWidth() * scale, map.getHeight() * scale, Transparency.TRANSLUCENT);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.scale(scale / (double) Statics.SCREEN_TILE_SIZE, scale / (double) Statics.SCREEN_TILE_SIZE);
		BlockSet list = map.getBlockList();
		list.reset();
		GameBlock block;
		while ((block = list.getNext()) != null) {
			if (block != GameBlock.EMPTY && block.getDefinition().getRenderer() != null) {
				int x = block.getX() * Statics.SCREEN_TILE_SIZE;
				int y = block.getY() * Statics.SCREEN_TILE_SIZE;
				try {
					block.getDefinition().getRenderer().drawBlock(block, g, x, y);
				} catch (RuntimeException e) {
					//renderers that need a live map component draw their plain image
					block.getDefinition().getRenderer().drawEditorBlock(block, g, x, y);
				}
			}
		}
		g.dispose();
		return img;
	}
}
