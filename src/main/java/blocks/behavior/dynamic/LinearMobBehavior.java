package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.MobBehavior;

import map.Direction;

/**
 * This defines an enemy which just tries to move linearly, and if it can't, reverses. If this fails
 * to move, it just keeps trying to turn right.
 * 
 */
public class LinearMobBehavior extends MobBehavior {

  @Override
  public Direction executeMob(GameBlock block, int tick) {
    // FACE_DIRECTION must already be set; this method never updates it.
    Direction heading = (Direction) block.getParameter(BlockParameter.FACE_DIRECTION);
    if (canMoveTo(block.getNeighbor(heading))) {
      return heading;
    } else {
      heading = heading.getOpposite();
      if (canMoveTo(block.getNeighbor(heading))) {
        return heading;
      } else {
        // With both ways blocked, the right turn is returned without checking it.
        return heading.getRight();
      }
    }
  }

}
