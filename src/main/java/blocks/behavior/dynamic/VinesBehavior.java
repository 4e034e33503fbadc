/*
 * Every tenth tick, this grows copies of the block into empty adjacent cells, in the directions
 * whose effect parameters are set. EFFECT_STRENGTH controls how often growth happens. execute
 * chooses the directions and vines places each new block.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

import map.Direction;

public class VinesBehavior extends DynamicBehavior {

	protected static final BlockParameter.EditableParameter[] PARAMS = new BlockParameter.EditableParameter[]{new BlockParameter.EditableParameter(BlockParameter.EFFECT_STRENGTH, ":UIExpandFreq"), new BlockParameter.EditableParameter(BlockParameter.EFFECT_NORTH, ":UIExpandNorth"), new BlockParameter.EditableParameter(BlockParameter.EFFECT_SOUTH, ":UIExpandSouth"), new BlockParameter.EditableParameter(BlockParameter.EFFECT_EAST, ":UIExpandEast"), new BlockParameter.EditableParameter(BlockParameter.EFFECT_WEST, ":UIExpandWest")};

	@Override
	public final void execute(GameBlock center, int tick) {
		if (tick % 10 == 0) {
			int max = (Integer) center.getParameter(BlockParameter.EFFECT_STRENGTH);
			// nextInt needs a positive bound, so EFFECT_STRENGTH must be at least 1.
			int rand = center.getMap().getRandom().nextInt(max);
			// Below 4, every set direction grows each cycle. Otherwise one draw picks at most one
			// direction: strength 8 gives each direction 1 chance in 8, and draws 4 to 7 grow
			// nothing.
			if (max < 4 || rand == 0) {
				if (center.hasParameter(BlockParameter.EFFECT_NORTH)) {
					vines(center, Direction.NORTH);
				}
			}
			if (max < 4 || rand == 1) {
				if (center.hasParameter(BlockParameter.EFFECT_SOUTH)) {
					vines(center, Direction.SOUTH);
				}
			}
			if (max < 4 || rand == 2) {
				if (center.hasParameter(BlockParameter.EFFECT_EAST)) {
					vines(center, Direction.EAST);
				}
			}
			if (max < 4 || rand == 3) {
				if (center.hasParameter(BlockParameter.EFFECT_WEST)) {
					vines(center, Direction.WEST);
				}
			}
		}
	}

	private void vines(GameBlock center, Direction dir) {
		// Growth happens only into an EMPTY cell, and the new block is built from center.
		if (center.getNeighbor(dir) == GameBlock.EMPTY) {
			GameBlock newVine = new GameBlock(center);
			center.getMap().addBlock(newVine, center.getX() + dir.getX(), center.getY() + dir.getY(), true, true);
		}
	}

	@Override
	public BlockParameter.EditableParameter[] getEditableParameters() {
		return PARAMS;
	}

}
