package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

/**
 * Behavior for a block that receive power from one map and output it
 * on a separate map
 *
 */
public class PowerTransferrerBehavior extends DynamicBehavior {
	
	private static final BlockParameter.EditableParameter[] PARAMS = {
		BlockParameter.COLOR_RGB.editable(),
	};
	
	@Override
	public void execute(GameBlock block, int tick) {
		// Runs only on ticks divisible by 4.
		if (tick % 4 != 0) {
			return;
		}
		boolean powered = block.isPowered();
		// Requiring POWER_SOURCE matters because power received from another map sets POWERED
		// without a source. That power must not reactivate the transferrer itself.
		if (powered && block.hasParameter(BlockParameter.POWER_SOURCE)) {
			//this block is actively powered in conventional means, so 
			//activate it for other maps to see
			block.getMap().activateTransferrer(block);
		} else if (block.getMap().isTransferrerActive(block)) {
			//this block is powered for this map due to being activated
			//by another map
			block.setParameter(BlockParameter.POWERED, true);
		} else {
			//this block is most likely not powered
			block.removeParameter(BlockParameter.POWERED);
		}
	}

	@Override
	public BlockParameter.EditableParameter[] getEditableParameters() {
		return PARAMS;
	}
	
}
