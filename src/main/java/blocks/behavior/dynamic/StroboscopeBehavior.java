/*
 * Toggles POWERED on a fixed cycle: each period of OSCILLATE_OFF plus OSCILLATE_ON ticks starts
 * unpowered, then turns powered.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

/**
 * Behavior for a block that will enable/disable power at fixed periods
 *
 */
public class StroboscopeBehavior extends DynamicBehavior {
	
	private static final BlockParameter.EditableParameter[] PARAMS = {
		BlockParameter.OSCILLATE_OFF.editable(),
		BlockParameter.OSCILLATE_ON.editable()
	};

	@Override
	public void execute(GameBlock block, int tick) {
		int timeOff = block.getInt(BlockParameter.OSCILLATE_OFF);
		int timeTotal = timeOff + block.getInt(BlockParameter.OSCILLATE_ON);
		// E.g. off 10 and on 5: tick 37 reduces to 7, unpowered; tick 42 reduces to 12, powered.
		tick %= timeTotal;
		if (tick < timeOff) {
			block.removeParameter(BlockParameter.POWERED);
		} else {
			block.setParameter(BlockParameter.POWERED, true);
		}
	}

	@Override
	public BlockParameter.EditableParameter[] getEditableParameters() {
		return PARAMS;
	}

}
