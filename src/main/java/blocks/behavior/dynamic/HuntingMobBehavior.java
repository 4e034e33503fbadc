/*
 * Heads for the map's camera block along the cardinal direction nearest the line to it. When that
 * neighbor is blocked, it returns a random pick between a perpendicular backup direction and its
 * opposite.
 */
package blocks.behavior.dynamic;

import blocks.GameBlock;
import blocks.behavior.MobBehavior;

import map.Direction;

/**
 * This block represents the "intelligent" enemy which attempts to move towards the player.
 * 
 */
public class HuntingMobBehavior extends MobBehavior {
  
  private static final double QUARTERPI = (Math.PI / 4);

  @Override
  public Direction executeMob(GameBlock block, int tick) {
    GameBlock player = block.getMap().getCamera();
    
    int dX = player.getX() - block.getX();
    int dY = player.getY() - block.getY();
    
    // The angle is measured clockwise from north, with smaller Y taken as north. For example, dX 3
    // and dY -1 give about 1.25 rad, which falls in the EAST sector.
    double angle = Math.atan2(dX, (-1) * dY);
    
    Direction toMove = Direction.NORTH;
    Direction backupDirection = Direction.NORTH;
    if (angle > (-1) * QUARTERPI && angle <= QUARTERPI) {
      toMove = Direction.NORTH;
      backupDirection = Direction.WEST;
    } else if (angle > QUARTERPI && angle <= (3.0 * QUARTERPI)) {
      toMove = Direction.EAST;
      backupDirection = Direction.NORTH;
    } else if (angle > (3.0 * QUARTERPI) || angle <= (-3.0 * QUARTERPI)) {
      toMove = Direction.SOUTH;
      backupDirection = Direction.EAST;
    } else if (angle <= (-1) * QUARTERPI && angle > (-3.0 * QUARTERPI)){
      toMove = Direction.WEST;
      backupDirection = Direction.SOUTH;
    }
    
    if (canMoveTo(block.getNeighbor(toMove))) {
      return toMove;
    } else {
      return (block.getMap().getRandom().nextBoolean()) ? 
          backupDirection : backupDirection.getOpposite();
    }
  }
}
