/*
 * Draws a base image and then overlays a second image, turned by the block's TURN_DIR in quarter
 * turns about the tile centre. The editor view draws both images unturned.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import main.Statics;

import map.Direction;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

/**
 * A special renderer to show the base on which the directional data is
 * displayed on as well as that data.
 */
public class DirectionalRenderer extends BlockRenderer {

	private DisplayImage base;
	private DisplayImage imposed;
	
	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		// A missing base falls back to "machine_base_default" during a game draw.
		if(base == null)
			base = ImageLibrary.getImage("machine_base_default");
		g.drawImage(base.getImage(Statics.SPRITE_KEY), x, y, null);
		
		// TURN_DIR must be set to a Direction on every block drawn here; a missing value throws.
		int rotation = ((Direction) block.getParameter(BlockParameter.TURN_DIR)).getRotation();
		AffineTransform transform = AffineTransform.getQuadrantRotateInstance(rotation, x + (Statics.SCREEN_TILE_SIZE / 2),
				y + Statics.SCREEN_TILE_SIZE / 2);
		// The rotation is about the tile centre in screen space, and the translation afterwards
		// places the image at the tile.
		transform.translate(x, y);
		g.drawImage(imposed.getImage(Statics.SPRITE_KEY), transform, null);
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		g.drawImage(base.getImage(Statics.SPRITE_KEY), x, y, null);
		g.drawImage(imposed.getImage(Statics.SPRITE_KEY), x, y, null);
	}

	@Override
	public void setParameterString(String params) {
		// Expects the base image name followed by the overlay image name; fewer than two tokens
		// throws.
		String[] parts = params.split("[ \t]+");
		base = ImageLibrary.getImage(parts[0]);
		imposed = ImageLibrary.getImage(parts[1]);
	}

	@Override
	public DisplayImage getPickupImage() {
		return base;
	}
}
