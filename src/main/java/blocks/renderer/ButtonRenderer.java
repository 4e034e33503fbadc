/*
 * Uses the same strip-then-image drawing as BeamSourceRenderer, with a 4-pixel corner inset and
 * the opposite neighbour rule: a dynamic neighbour hides the strip on that side.
 * setParameterString must run before drawing, because fillStyle and subRenderer stay null until
 * then.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.ProxyBlock;

import java.awt.Color;
import java.awt.Graphics2D;

import map.Direction;

import ui.helpers.EmbossFillStyle;
import ui.image.DisplayImage;
import ui.image.ImageLibrary;

/**
 * Draws embossed connectors on the sides the block affects, then the powered
 * block image on top.
 */
public class ButtonRenderer extends BlockRenderer {

	private EmbossFillStyle fillStyle;
	private PoweredRenderer subRenderer;

	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		// Strips are 6 pixels thick and STS-8 long; the north one starts 4 pixels above the tile
		// and overlaps its top 2 pixels.
		if(block.hasParameter(BlockParameter.EFFECT_NORTH) && shouldRender(block.getDrawNeighbor(Direction.NORTH)))
			fillStyle.render(g, x + 4, y - 4, STS - 8, 6);
		if(block.hasParameter(BlockParameter.EFFECT_SOUTH) && shouldRender(block.getDrawNeighbor(Direction.SOUTH)))
			fillStyle.render(g, x + 4, y + STS - 2, STS - 8, 6);
		if(block.hasParameter(BlockParameter.EFFECT_EAST) && shouldRender(block.getDrawNeighbor(Direction.EAST)))
			fillStyle.render(g, x + STS - 2, y + 4, 6, STS - 8);
		if(block.hasParameter(BlockParameter.EFFECT_WEST) && shouldRender(block.getDrawNeighbor(Direction.WEST)))
			fillStyle.render(g, x - 4, y + 4, 6, STS - 8);
		
		// The block image goes last so that it covers the inner 2 pixels of each strip.
		subRenderer.drawBlock(block, g, x, y);
	}
	
	/**
	 * Only a dynamic neighbour returns false; missing, empty, proxy and non-dynamic neighbours all
	 * let the strip be drawn.
	 */
	private boolean shouldRender(GameBlock neighbor) {
		if(neighbor == null || neighbor == GameBlock.EMPTY)
			return true;
		if(neighbor instanceof ProxyBlock)
			return true;
		if(!neighbor.isDynamic())
			return true;
		return false;
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		subRenderer.drawEditorBlock(block, g, x, y);
	}

	@Override
	public void setParameterString(String params) {
		// Format is "image image hexColour"; the colour is parsed in base 16, so "FF8800" becomes
		// Color(0xFF8800).
		String[] parts = params.split("[ \t]+");
		subRenderer = new PoweredRenderer(ImageLibrary.getImage(parts[0]), ImageLibrary.getImage(parts[1]));
		Color base = new Color(Integer.parseInt(parts[2], 16));
		fillStyle = new EmbossFillStyle(base, 2);
	}

	@Override
	public DisplayImage getPickupImage() {
		return subRenderer.getPickupImage();
	}
}
