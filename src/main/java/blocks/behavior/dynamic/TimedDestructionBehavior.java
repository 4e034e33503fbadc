/*
 * Records the tick of the block's first active run and destroys the block once
 * TIMED_EVENT_DURATION ticks have passed since then. It acts only when the block is powered or
 * lacks the power trait.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;
import blocks.behavior.Trait;

public class TimedDestructionBehavior extends DynamicBehavior {

	@Override
	public void execute(GameBlock block, int tick) {
		if(!block.hasTrait(Trait.POWER) || block.isPowered()){
			if (!block.hasParameter(BlockParameter.TIMED_EVENT_START)) {
				block.setParameter(BlockParameter.TIMED_EVENT_START, tick);
			} else if ((Integer) block.getParameter(BlockParameter.TIMED_EVENT_START) + (Integer) block.getParameter(BlockParameter.TIMED_EVENT_DURATION) <= tick) {
				block.destroy(true, false, null);
			}
		}
	}

	@Override
	public BlockParameter.EditableParameter[] getEditableParameters() {
		return null;
	}

}
