/*
 * Builds a transform from the block's gravity, adds a rolling spin while the block moves sideways,
 * then applies the eating animation from clipEdible. The static clipEdible helper is also used by
 * ColoredBlockRenderer, and it either extends the transform or narrows the Graphics clip, which
 * drawBlock restores afterwards.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.Trait;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import main.Statics;

import map.Direction;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

/**
 * The default renderer, drawing a single image rotated to the block's gravity.
 */
public class DefaultRenderer extends BlockRenderer {

	protected DisplayImage img;
	
	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		// The clip is saved because clipEdible may narrow it; it is restored after the image is
		// drawn.
		Shape clip = g.getClip();
		Direction gravity = block.getGravity();
		Direction movement = block.getMovementDirection();
		AffineTransform transform = null;
		// Rolling applies only to moving ROLLING blocks whose movement is not along gravity.
		if(gravity != null && block.isMoving() && movement != gravity && block.hasTrait(Trait.ROLLING)) {
			// getQuadrantRotateInstance turns the tile by the gravity's number of quarter turns
			// about the tile centre.
			transform = AffineTransform.getQuadrantRotateInstance(gravity.getRotation(), x + (Statics.SCREEN_TILE_SIZE / 2), y + Statics.SCREEN_TILE_SIZE / 2);
			transform.translate(x, y);
			// The spin is one full turn per tile moved, about the image centre; for example,
			// halfway across a tile the image is turned by pi. The sign depends on whether the
			// block moves toward gravity's left.
			transform.rotate(Math.PI * block.getVisualMoveFraction() * 2 * (gravity.getLeft() == movement ? 1 : -1), Statics.SCREEN_TILE_SIZE / 2, Statics.SCREEN_TILE_SIZE / 2);
		} else if (gravity != null) {
			transform = AffineTransform.getQuadrantRotateInstance(gravity.getRotation(), x + (Statics.SCREEN_TILE_SIZE / 2), y + Statics.SCREEN_TILE_SIZE / 2);
			transform.translate(x, y);
		}
		transform = clipEdible(g, block, transform, x, y);
		// A null transform means no gravity and no shrinking proxy, so the image is drawn
		// unrotated at x, y.
		if(transform != null)
			g.drawImage(img.getImage(Statics.SPRITE_KEY), transform, null);
		else
			g.drawImage(img.getImage(Statics.SPRITE_KEY), x, y, null);
		
		g.setClip(clip);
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
	
	/**
	 * Applies the shrinking animation of a block being eaten: edible proxies are
	 * scaled toward the tile center through the transform, other blocks are
	 * clipped from the side given by EDIBLE_DIR.
	 * 
	 * @param transform An existing transform, extended for proxies; may be null.
	 */
	public static AffineTransform clipEdible(Graphics2D g, GameBlock block, AffineTransform transform, int x, int y) {
		Integer current = (Integer) block.getParameter(BlockParameter.EDIBLE_TICK);
		if(current != null) {
			// The animation fraction is the time since the tick's frame started divided by 0.2
			// seconds, capped at 1; after 100 ms, frac is 0.5.
			float frac = Math.min(1f, (System.nanoTime() - block.getController().getFrameTime(current)) / 200000000f);
			if(block.hasParameter(BlockParameter.EDIBLE_PROXY)) {
				// Proxies shrink toward the tile centre: at frac 0.5 the transform shifts by STS/4
				// and scales by 0.5, so a tile-sized image fills the middle half.
				double translateTo = Statics.SCREEN_TILE_SIZE * frac / 2f;
				// If there was no transform, one is created at the tile position so that the
				// scaling still happens relative to the tile.
				if(transform == null) {
					transform = new AffineTransform();
					transform.translate(x, y);
				}
				transform.translate(translateTo, translateTo);
				transform.scale(1 - frac, 1 - frac);
				
			} else {
				// EDIBLE_DIR must be set whenever EDIBLE_TICK is set without a proxy; otherwise
				// d.getX() throws.
				Direction d = (Direction) block.getParameter(BlockParameter.EDIBLE_DIR);
				// The visible rectangle shrinks from the side named by EDIBLE_DIR; at frac 0.25
				// with WEST, it starts at x + STS/4 and is 3STS/4 wide, while with EAST it starts
				// at x and loses its right quarter.
				int xStart = d == Direction.WEST ? Math.round(Statics.SCREEN_TILE_SIZE * frac) + x : x;
				int yStart = d == Direction.NORTH ? Math.round(Statics.SCREEN_TILE_SIZE * frac) + y : y;
				int width = d.getX() != 0 ? Math.round(Statics.SCREEN_TILE_SIZE * (1 - frac)) : Statics.SCREEN_TILE_SIZE;
				int height = d.getY() != 0 ? Math.round(Statics.SCREEN_TILE_SIZE * (1 - frac)) : Statics.SCREEN_TILE_SIZE;
				
				g.clipRect(xStart, yStart, width, height);
			}
		}
		// Non-proxy blocks return the transform unchanged, which may be null.
		return transform;
	}
}
