/*
 * Draws a cable tile on top of the look that another renderer gives the block. The base renderer
 * named in the parameter string paints first. Cable sprites are then laid over it, chosen by which
 * of the four power input parameters the block has. Each piece is one sprite turned by quarter
 * turns about the tile centre, so junctions are built by stacking several pieces.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import main.Statics;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

/**
 * Draws powered/unpowered cables, delegating basic rendering to currently configured baseRenderer
 */
public class PowerCableRenderer extends BlockRenderer {

	/**
	 * Holds one set of sprites shared by every instance. Slots 0-2 are the unpowered straight,
	 * bend and end, slot 3 is the unconnected piece, and slots 4-6 are the powered straight, bend
	 * and end.
	 */
	private static DisplayImage[] images; //images: straight cable, elbow, dead end, powerNub
	private BlockRenderer baseRenderer;

	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		// Hands this renderer's map component to the base renderer before each draw, so both draw
		// against the same map.
		baseRenderer.setMapComponent(mapComponent);
		baseRenderer.drawBlock(block, g, x, y);
		initImages();

		// Shifts each lookup into the powered half of images; the unconnected piece at slot 3 is
		// never shifted.
		int offset = block.isPowered() ? 4 : 0;
		
		boolean north = block.hasParameter(BlockParameter.POWER_INPUT_NORTH);
		boolean south = block.hasParameter(BlockParameter.POWER_INPUT_SOUTH);
		boolean east = block.hasParameter(BlockParameter.POWER_INPUT_EAST);
		boolean west = block.hasParameter(BlockParameter.POWER_INPUT_WEST);
		
		//draw bend pieces
		if (north && east)		draw(images[offset + 1], g, x, y, 0);
		if (north && west)		draw(images[offset + 1], g, x, y, 3);
		if (south && east)		draw(images[offset + 1], g, x, y, 1);
		if (south && west)		draw(images[offset + 1], g, x, y, 2);
		
		//draw ends
		if (north && !south && !east && !west)	draw(images[offset + 2], g, x, y, 0);
		if (south && !north && !east && !west)	draw(images[offset + 2], g, x, y, 2);
		if (east && !south && !north && !west)	draw(images[offset + 2], g, x, y, 1);
		if (west && !south && !east && !north)	draw(images[offset + 2], g, x, y, 3);
		
		//draw straight pieces
		if (north && south)	draw(images[offset], g, x, y, 0);
		if (east && west)	draw(images[offset], g, x, y, 1);
		
		//draw empty
		if (!north && !south && !east && !west)	draw(images[3], g, x, y, 0);
	}

	private void initImages() {
		if (images == null) {
			//cable_straight_u, cable_bend_u, cable_end_u, cable_none_u, cable_straight_p...
			images = new DisplayImage[7];
			images[0] = ImageLibrary.getImage("cable_straight_u");
			images[1] = ImageLibrary.getImage("cable_bend_u");
			images[2] = ImageLibrary.getImage("cable_end_u");
			images[3] = ImageLibrary.getImage("cable_none_u");
			images[4] = ImageLibrary.getImage("cable_straight_p");
			images[5] = ImageLibrary.getImage("cable_bend_p");
			images[6] = ImageLibrary.getImage("cable_end_p");
		}
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		baseRenderer.drawEditorBlock(block, g, x, y);
		initImages();
		// The editor ignores power and inputs and always shows the upright unpowered straight
		// piece over the base.
		g.drawImage(images[0].getImage(Statics.SPRITE_KEY), x, y, null);
	}

	@Override
	public void setParameterString(String params) {
		// A split limit of 2 breaks only at the first space, so the first word and the unparsed
		// remainder go to createRenderer.
		baseRenderer = BlockRenderer.createRenderer(params.split(" ", 2));
	}

	@Override
	public DisplayImage getPickupImage() {
		initImages();
		return images[0];
	}

	@Override
	public boolean isWallType(int wallType) {
		return baseRenderer.isWallType(wallType);
	}

	private void draw(DisplayImage image, Graphics2D g, int x, int y, int numQuadrantsRotation) {
		// A positive quadrant count turns clockwise on screen about the tile centre. The translate
		// comes after the rotation, so it puts the sprite's origin at x, y before that rotation
		// applies.
		AffineTransform transform = AffineTransform.getQuadrantRotateInstance(numQuadrantsRotation,
		        x + Statics.SCREEN_TILE_SIZE / 2, y + Statics.SCREEN_TILE_SIZE / 2);
		transform.translate(x, y);
		g.drawImage(image.getImage(Statics.SPRITE_KEY), transform, null);
	}
}
