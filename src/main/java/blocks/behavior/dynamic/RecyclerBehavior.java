/*
 * Runs a powered recycler on even ticks in two phases. In the first, it takes a resting definition
 * 4 neighbor from an enabled side. In the second, 12 ticks later, it places a fading-in definition
 * 3 block on the opposite side, or destroys itself if that cell is taken. EDIBLE_TICK and
 * EDIBLE_DIR on the recycler hold the pending output time and side between the phases.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

import game.GameUI;

import map.Direction;

import sound.SoundEffect;

/**
 * Behavior template for the recycler mechanic
 *
 */
public class RecyclerBehavior extends DynamicBehavior {
	
	protected static final BlockParameter.EditableParameter[] PARAMS =
		{new BlockParameter.EditableParameter(BlockParameter.EFFECT_NORTH, ":UIRecycleNorth"),
		 new BlockParameter.EditableParameter(BlockParameter.EFFECT_SOUTH, ":UIRecycleSouth"),
		 new BlockParameter.EditableParameter(BlockParameter.EFFECT_EAST, ":UIRecycleEast"),
		 new BlockParameter.EditableParameter(BlockParameter.EFFECT_WEST, ":UIRecycleWest")};

	@Override
	public final void execute(GameBlock block, int tick) {
		if (tick % 2 == 0) {
			Integer behavTimer = (Integer) block.getParameter(BlockParameter.EDIBLE_TICK);
			// The timer is compared with the controller's tick, e.g. scheduling at tick 20 stores
			// 32, so output appears on the first pass where the current tick is at least 32.
			if (behavTimer != null && behavTimer <= block.getController().getCurrentTick()) {
				//generate the item
				block.removeParameter(BlockParameter.EDIBLE_TICK);
				// removeParameter hands back the stored output side and clears it in the same
				// step.
				Direction blockDir = (Direction) block.removeParameter(BlockParameter.EDIBLE_DIR);
				
				if (block.getNeighbor(blockDir) == GameBlock.EMPTY) {
					GameBlock newBlock = GameBlock.getBlock(3);
					newBlock.setParameter(BlockParameter.FADE_IN, block.getController().getCurrentTick());
					block.getMap().addBlock(newBlock,
							block.getX() + blockDir.getX(),
							block.getY() + blockDir.getY(), true, true);
				} else {
					//the output location is blocked, so the recycler destroys itself
					block.destroy(true, true, block);
				}
			} else if (behavTimer == null) {
				//nothing is generating, so see if we are powered and able to
				//schedule a generation event
				if (!block.isPowered()) {
					return;
				}
				// Sides are tried north, south, east, then west; once one schedules, the
				// EDIBLE_TICK guard in recycle turns the rest away, so at most one block is taken
				// per cycle.
				if (block.hasParameter(BlockParameter.EFFECT_NORTH)) {
					recycle(block, Direction.NORTH);
				}
				if (block.hasParameter(BlockParameter.EFFECT_SOUTH)) {
					recycle(block, Direction.SOUTH);
				}
				if (block.hasParameter(BlockParameter.EFFECT_EAST)) {
					recycle(block, Direction.EAST);
				}
				if (block.hasParameter(BlockParameter.EFFECT_WEST)) {
					recycle(block, Direction.WEST);
				}
			}
		}
	}
	
	private void recycle(GameBlock block, Direction dir) {
		GameBlock neighbor = block.getNeighbor(dir);
		//only a resting block of definition 4 can be recycled, one at a time
		if (neighbor == null || neighbor.getDefinitionID() != 4 || neighbor.isMoving() || block.hasParameter(BlockParameter.EDIBLE_TICK)) {
			return;
		}

		neighbor.setParameter(BlockParameter.EDIBLE_TICK, neighbor.getController().getCurrentTick());
		// The neighbor gets the same markers that consumeBlock sets with its proxy flag, and it is
		// queued for cleanup.
		neighbor.setParameter(BlockParameter.EDIBLE_DIR, dir.getOpposite());
		neighbor.setParameter(BlockParameter.EDIBLE_PROXY, true);
		neighbor.getMap().getController().addCleanup(neighbor);
		
		// The output side is the reverse of the source side, e.g. taking from NORTH outputs to
		// SOUTH.
		block.setParameter(BlockParameter.EDIBLE_TICK, block.getController().getCurrentTick() + 12);
		block.setParameter(BlockParameter.EDIBLE_DIR, dir.getOpposite());
		
		GameUI.triggerSound(block, SoundEffect.ACTIVATE);
	}

	@Override
	public BlockParameter.EditableParameter[] getEditableParameters() {
		return PARAMS;
	}
	
}
