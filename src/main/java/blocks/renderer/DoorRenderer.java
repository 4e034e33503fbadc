/*
 * Draws only an embossed panel, whose colour is parsed from a hex string; the editor draws
 * nothing, and there is no pickup image. The panel is clipped to the tile, so its part pushed past
 * the power source's edge is hidden.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import map.Direction;

import ui.helpers.EmbossFillStyle;
import ui.image.DisplayImage;

/**
 * Draws an embossed door panel within the tile, offset toward the side the
 * block's power comes from.
 */
public class DoorRenderer extends BlockRenderer {

	private EmbossFillStyle fillStyle;
	
	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		// POWER_SOURCE must be set; switching on a null enum throws a NullPointerException.
		Direction source = (Direction) block.getParameter(BlockParameter.POWER_SOURCE);
		Shape clip = g.getClip();
		// The clip keeps the offset panel inside the tile and is restored once the panel is drawn.
		g.clipRect(x, y, STS, STS);
		
		switch(source) {
		case NORTH:
			y -= 2;
			x += 4;
			break;
		case WEST:
			x -= 2;
			y += 4;
			break;
		case SOUTH:
			y += 2;
			x += 4;
			break;
		case EAST:
			x += 2;
			y += 4;
			break;
		default: break;
		}
		// The panel is STS+2 long along the source axis and STS-8 across it; for NORTH it spans
		// y-2 to y+STS, and the clip hides its top 2 pixels. A direction not listed in the switch
		// keeps x and y and gets STS-8 on both axes.
		fillStyle.render(g, x, y, source.getX() == 0 ? STS - 8 : STS + 2, source.getY() == 0 ? STS - 8 : STS + 2);
		g.setClip(clip);
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) { }

	@Override
	public void setParameterString(String params) {
		Color base = new Color(Integer.parseInt(params, 16));
		fillStyle = new EmbossFillStyle(base, 2);
	}

	@Override
	public DisplayImage getPickupImage() {
		return null;
	}
}
