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
	
	private boolean canTurn(GameBlock t1, GameBlock t1half, GameBlock t2, GameBlock t3) {
		if (canMoveTo(t1)) {
			if (t1half != GameBlock.EMPTY && t1half != null && !t1half.hasTrait(Trait.ATTACKABLE)) {
				return true;
			}
			if (!canMoveTo(t2) && t3 != GameBlock.EMPTY) {
				return true;
			}
		}
		return false;
	}
	
	private boolean canMove(GameBlock t1, GameBlock t2, GameBlock t3) {
		boolean turn = !canMoveTo(t2) || !canMoveTo(t3);
		if (turn && canMoveTo(t1)) {
			return true;
		}
		return false;
	}
}
