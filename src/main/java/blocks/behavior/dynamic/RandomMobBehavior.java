package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.MobBehavior;

import map.Direction;

/**
 * Mob behavior which can switch directions at random, but never turns around
 *
 */
public class RandomMobBehavior extends MobBehavior {
	
	@Override
	public Direction executeMob(GameBlock block, int tick) {
		Direction heading = (Direction) block.getParameter(BlockParameter.FACE_DIRECTION);
		//pick a random new direction
		if (block.getMap().getRandom().nextBoolean()) {
			return heading;
		} else if (block.getMap().getRandom().nextBoolean()) {
			return heading.getLeft();
		} else {
			return heading.getRight();
		}
	}
	
}
