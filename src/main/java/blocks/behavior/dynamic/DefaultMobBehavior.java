/*
 * Steers a mob by a fixed preference: turn left when canTurn allows it, else go ahead when canMove
 * allows it, else turn right, and turn left when nothing fits. MobBehavior then turns the mob
 * before it moves.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.MobBehavior;
import blocks.behavior.Trait;

import map.Direction;

public class DefaultMobBehavior extends MobBehavior {
	
	@Override
	public Direction executeMob(GameBlock block, int tick) {
		Direction heading = (Direction) block.getParameter(BlockParameter.FACE_DIRECTION);

		boolean turn = canTurn(block.getNeighbor(heading.getLeft()), 
				block.getNeighbor(heading.getLeft().getHalfLeft()),
				block.getNeighbor(heading), block.getNeighbor(heading.getRight()));
		if (turn) {
			return heading.getLeft();
		}
		else if (canMove(block.getNeighbor(heading), 
				block.getNeighbor(heading.getLeft()), block.getNeighbor(heading.getRight()))) {
			return heading;
		}
		else if (canTurn(block.getNeighbor(heading.getRight()), 
				block.getNeighbor(heading.getRight().getHalfRight()),
				block.getNeighbor(heading), block.getNeighbor(heading.getLeft()))) {
			return heading.getRight();
		}
		return heading.getLeft();
	}
	
	private boolean canTurn(GameBlock side, GameBlock behindSide, GameBlock ahead, GameBlock otherSide) {
		if (canMoveTo(side)) {
			// Turns toward an open side when the cell in that side's half-turned direction is
			// solid and not attackable, or when the way ahead is blocked and the other side is not
			// empty.
			if (behindSide != GameBlock.EMPTY && behindSide != null && !behindSide.hasTrait(Trait.ATTACKABLE)) {
				return true;
			}
			if (!canMoveTo(ahead) && otherSide != GameBlock.EMPTY) {
				return true;
			}
		}
		return false;
	}
	
	private boolean canMove(GameBlock ahead, GameBlock left, GameBlock right) {
		// Going straight needs at least one blocked side, so canMove fails in open space.
		boolean sideBlocked = !canMoveTo(left) || !canMoveTo(right);
		if (sideBlocked && canMoveTo(ahead)) {
			return true;
		}
		return false;
	}
}
