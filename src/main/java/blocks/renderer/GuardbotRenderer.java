/*
 * Draws a robot sprite rotated in quarter turns to face opposite its FACE_DIRECTION. While
 * MobBehavior reports a turn in progress, an extra partial rotation is added. Its size and sign
 * depend on how TURN_DIR relates to the facing.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.MobBehavior;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import main.Statics;

import map.Direction;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class GuardbotRenderer extends BlockRenderer {
	
	private DisplayImage img;

	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		float turn = MobBehavior.getTurnFraction(block);
		Direction facing = ((Direction)block.getParameter(BlockParameter.FACE_DIRECTION)).getOpposite();
		// The quadrant rotation is about the tile centre in screen coordinates; the following
		// translate places the sprite's own origin at x,y.
		AffineTransform transform = AffineTransform.getQuadrantRotateInstance(facing.getRotation(), x+Statics.SCREEN_TILE_SIZE/2, y+Statics.SCREEN_TILE_SIZE/2);
		transform.translate(x, y);
		if(turn > 0){
			// Adds turn fraction times a quarter turn times the roll multiplier; for example, turn
			// 0.5 with multiplier -2 adds -pi/2.
			transform.rotate(Math.PI*turn/2*getRollDirection(block), Statics.SCREEN_TILE_SIZE/2, Statics.SCREEN_TILE_SIZE/2);
		}
		g.drawImage(img.getImage(Statics.SPRITE_KEY), transform, null);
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
	
	private int getRollDirection(GameBlock block){
		Direction facing = (Direction)block.getParameter(BlockParameter.FACE_DIRECTION);
		Direction turn = (Direction)block.getParameter(BlockParameter.TURN_DIR);
		// Returns -1 when turning left, -2 when turning around (twice the angle for a half turn),
		// and 1 otherwise, including right turns.
		return facing.getLeft() == turn ? -1 : (facing.getOpposite() == turn ? -2 : 1);
	}

}
