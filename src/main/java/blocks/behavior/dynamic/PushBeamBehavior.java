package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.Trait;

import game.GameUI;

import map.Direction;

import sound.SoundEffect;

/**
 * Behavior which will forcefully move blocks along their path, if
 * they are not blocked by other solids
 *
 */
public class PushBeamBehavior extends DefaultBeamBehavior {
	
	@Override
	protected void beam(GameBlock block, Direction dir, int tick, int beamLength) {
		GameBlock neighbor = block.getNeighbor(dir);
		
		//a beam length of 0 scans without a practical limit
		for (int i = (beamLength == 0 ? Integer.MIN_VALUE : 1); i < beamLength; i++) {
			if (neighbor != GameBlock.EMPTY) {
				break;
			}
			neighbor = neighbor.getNeighbor(dir);
		}
		
		if (neighbor != null && !neighbor.isMoving() && neighbor.hasTrait(Trait.PUSHABLE)) {
			if (neighbor.getNeighbor(dir) == GameBlock.EMPTY &&
					(neighbor.getGravity() == null || dir.isPerpendicular(neighbor.getGravity()))) {
				// The timer lives on the pushed block and uses the same 3-tick delay as a player
				// push, e.g. start 20 moves at 23. The block moves only while the beam keeps
				// reaching it.
				Integer start = (Integer) neighbor.getParameter(BlockParameter.PUSH_START);
				if (start == null) {
					neighbor.setParameter(BlockParameter.PUSH_START, tick);
				} else if (start + 3 <= tick) {
					neighbor.move(tick, dir);
					neighbor.removeParameter(BlockParameter.PUSH_START);
					GameUI.triggerSound(neighbor, SoundEffect.PUSHED);
				}
			}
		}
	}
	
}
