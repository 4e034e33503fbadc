package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

/**
 * Implements a locked door, which is consumed as a proxied block once it is powered.
 */
public class LockedDoorBehavior extends DynamicBehavior {

  @Override
  public void execute(GameBlock block, int tick) {
    // The isBeingConsumed check stops a powered door from being rescheduled on every tick.
    if (block.isPowered() && !block.isBeingConsumed()) {
      // The timer is the current tick, so consumption is due right away.
      block.setParameter(BlockParameter.EDIBLE_TICK, block.getController().getCurrentTick());
      block.setParameter(BlockParameter.EDIBLE_PROXY, true);
      block.getMap().getController().addCleanup(block);
    }
  }
  
  @Override
  public BlockParameter.EditableParameter[] getEditableParameters() {
    return null;
  }

}
