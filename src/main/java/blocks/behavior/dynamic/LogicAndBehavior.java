/*
 * Every fifth tick, turns POWERED on when both neighbors named by LOGIC_IN1 and LOGIC_IN2 are
 * powered and output toward this block. It clears POWERED and POWER_SOURCE when either input
 * stops, and parameters change only on a transition.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

import map.Direction;

/**
 * This logic block is powered while both of its inputs receive power from their neighbors.
 */
public class LogicAndBehavior extends DynamicBehavior {
  
  protected static final BlockParameter.EditableParameter[] PARAMS = {
    BlockParameter.LOGIC_IN1.editable(),
    BlockParameter.LOGIC_IN2.editable(),
    BlockParameter.POWER_OUTPUT_NORTH.editable(), 
    BlockParameter.POWER_OUTPUT_SOUTH.editable(),
    BlockParameter.POWER_OUTPUT_EAST.editable(), 
    BlockParameter.POWER_OUTPUT_WEST.editable() 
  };

  @Override
  public void execute(GameBlock block, int tick, boolean scheduled) {
    if (tick % 5 == 0) {
      boolean valid = logicValid(block, (Direction) block.getParameter(BlockParameter.LOGIC_IN1))
          && logicValid(block, (Direction) block.getParameter(BlockParameter.LOGIC_IN2));
      boolean powered = block.hasParameter(BlockParameter.POWERED);
      if (powered && !valid) {
        block.removeParameter(BlockParameter.POWERED);
        block.removeParameter(BlockParameter.POWER_SOURCE);
      } else if (!powered && valid) {
        block.setParameter(BlockParameter.POWERED, true);
      }
    }
  }
  
  /**
   * Maps the input side to the neighbor's output that faces back; for example, a neighbor to the
   * NORTH must carry POWER_OUTPUT_SOUTH. dir must be non-null, since a switch on a null enum
   * throws NullPointerException.
   */
  private boolean logicValid(GameBlock logic, Direction dir) {
    BlockParameter pwr;
    switch (dir) {
    case NORTH:
      pwr = BlockParameter.POWER_OUTPUT_SOUTH;
      break;
    case EAST:
      pwr = BlockParameter.POWER_OUTPUT_WEST;
      break;
    case SOUTH:
      pwr = BlockParameter.POWER_OUTPUT_NORTH;
      break;
    case WEST:
      pwr = BlockParameter.POWER_OUTPUT_EAST;
      break;
    default:
      pwr = null;
      break;
    }
    // Both the facing output and POWERED are required, and a null neighbor counts as unpowered.
    GameBlock neighbor = logic.getNeighbor(dir);
    if (neighbor != null && 
        neighbor.hasParameter(pwr) && 
        neighbor.hasParameter(BlockParameter.POWERED)) {
      return true;
    }
    return false;
  }
  
  @Override
  public BlockParameter.EditableParameter[] getEditableParameters() {
    return PARAMS;
  }

}
