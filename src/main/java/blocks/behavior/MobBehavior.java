/*
 * Moves grid mobs that must turn in place before they step. The final execute first completes any
 * turn in progress, then asks the subclass's executeMob for a direction and passes it to
 * attemptMove. A turn is kept as the TURN_DIR and TURN_START_TICK block parameters, and the mob
 * does not move while the start tick is set or while DOCKED is set. Running into an attackable
 * block destroys both blocks.
 */
package blocks.behavior;

import blocks.BlockParameter;
import blocks.GameBlock;

import map.Direction;

public abstract class MobBehavior extends DynamicBehavior {
	
	private static final BlockParameter.EditableParameter[] PARAMS = new BlockParameter.EditableParameter[] {
		BlockParameter.FACE_DIRECTION.editable(),
	};
	

	@Override
	public final void execute(GameBlock block, int tick, boolean scheduled) {
		
		boolean forceMove = false;
		// After four ticks the new facing is committed, and forceMove makes the mob step forward
		// in the same tick.
		if (isTurnFinished(block, tick)) {
			Direction turnDir = (Direction) block.removeParameter(BlockParameter.TURN_DIR);
			block.removeParameter(BlockParameter.TURN_START_TICK);
			block.setParameter(BlockParameter.FACE_DIRECTION, turnDir);
			forceMove = true;
		}
		if (!block.hasParameter(BlockParameter.DOCKED) && !isTurning(block)) {
			if (forceMove) {
				// Facing now equals this direction, so this is a plain step; if the step is
				// blocked, the subclass chooses instead.
				if (attemptMove(block, tick, (Direction) block.getParameter(BlockParameter.FACE_DIRECTION))) {
					return;
				}
			}
			Direction toMove = executeMob(block, tick);
			if (toMove != null) {
				attemptMove(block, tick, toMove);
			}
		}
	}
	
	private boolean attemptMove(GameBlock block, int tick, Direction moveTo) {
		
		if (block.getParameter(BlockParameter.FACE_DIRECTION) != moveTo) {
			// A new heading only starts a turn, but it still counts as a handled move.
			block.setParameter(BlockParameter.TURN_DIR, moveTo);
			block.setParameter(BlockParameter.TURN_START_TICK, tick);
			return true;
		}
		else {
			GameBlock neighbor = block.getNeighbor(moveTo);
			if (neighbor == GameBlock.EMPTY) {
				block.move(tick, moveTo);
				return true;
			}
			else if (neighbor != null && neighbor.hasTrait(Trait.ATTACKABLE) && neighbor.getMoveFraction() <= 0.5f) {
				// An attackable neighbor that is at most half way through its own move is
				// destroyed together with this mob.
				neighbor.destroy(true, true, block);
				block.destroy(true, true, neighbor);
				return true;
			}
		}
		return false;
	}
	
	protected abstract Direction executeMob(GameBlock block, int tick);
	
	@Override
	public BlockParameter.EditableParameter[] getEditableParameters() {
		return PARAMS;
	}
	
	protected boolean canMoveTo(GameBlock target) {
		if (target == GameBlock.EMPTY || (target != null && target.hasTrait(Trait.ATTACKABLE))) {
			return true;
		}
		return false;
	}
	
	/**
	 * While this returns true, this mob should not move.
	 */
	public static boolean isTurning(GameBlock block) {
		return block.hasParameter(BlockParameter.TURN_START_TICK);
	}
	
	public static boolean isTurnFinished(GameBlock block, int tick) {
		Integer startTick = (Integer) block.getParameter(BlockParameter.TURN_START_TICK);
		if (startTick != null) {
			// For example, a turn started at tick 10 is finished from tick 14 on.
			if (startTick + 4 <= tick) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Returns the time elapsed between the start of a turn and now,
	 * relative to the time between the start of a turn and its end.
	 * 
	 * Will return -1 if no turn is currently in progress.
	 */
	public static float getTurnFraction(GameBlock block) {
		Object param = block.getParameter(BlockParameter.TURN_START_TICK);
		
		if (param == null) {
			return -1.0f;
		}
		// Turn progress is measured in wall time: 200,000,000 ns is 0.2 s, so 100 ms after the
		// start tick's frame gives 0.5, and the result is capped at 1.
		return Math.min(1.0f, (System.nanoTime() - block.getController().getFrameTime((Integer) param)) / 200000000.0f);
	}
}
