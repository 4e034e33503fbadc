/*
 * A countable item that reverses the gravity direction of the neighbouring block.
 */
package blocks.item;

import blocks.BlockParameter;
import blocks.GameBlock;

import map.Direction;

import ui.image.ImageLibrary;

public class GravityReverserItem extends BlockItem {

	public GravityReverserItem() {
		super(23, true, ImageLibrary.getImage("block_gravity_flipper"), ":BlockGravityReverser",
				":BlockGravityReverserDesc");
	}

	@Override
	public BlockItem cloneItemInternal(GameBlock clonedFrom) {
		return new GravityReverserItem();
	}

	@Override
	public boolean executeEffect(GameBlock center, Direction effectDirection) {
		GameBlock victim = center.getNeighbor(effectDirection);
		// The neighbour must exist, must not be moving, and must have a "Gravity" behaviour. Its
		// GRAVITY parameter is then cast to Direction and replaced with the opposite direction, so
		// a block falling down starts falling up.
		if (victim != null && !victim.isMoving() && victim.hasBehavior("Gravity")) {
			victim.setParameter(BlockParameter.GRAVITY,
					((Direction) victim.getParameter(BlockParameter.GRAVITY)).getOpposite());
			return true;
		}
		return false;
	}

}
