/*
 * Walks a beam from the block in one direction to the first gravity-bearing block it reaches, and
 * sets that block's temporary gravity to the beam's direction.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.ProxyBlock;

import map.Direction;

public class TempGravityBeamBehavior extends DefaultBeamBehavior {

	@Override
	protected void beam(GameBlock block, Direction dir, int tick, int beamLength) {
		
		GameBlock neighbor = block.getNeighbor(dir);
		// a beam length of 0 lets the beam run until it hits a block
		int i = beamLength == 0 ? Integer.MIN_VALUE : 1;
		// With length 3 the loop steps at most twice, so the target is at most three cells away.
		// Starting at Integer.MIN_VALUE makes length 0 practically unbounded.
		for (; i < beamLength && (neighbor == GameBlock.EMPTY || (neighbor instanceof ProxyBlock && neighbor.getGravity() == null)); i++) {
			
			neighbor = neighbor.getNeighbor(dir);
		}
		
		// A move proxy is replaced by its proxied block; any other proxy ends the beam with no
		// target.
		if (neighbor instanceof ProxyBlock) {
			neighbor = ((ProxyBlock) neighbor).isMoveProxy() ? ((ProxyBlock) neighbor).getProxied() : null;
		}
		
		if(neighbor != null && neighbor.hasBehavior("Gravity")){
			neighbor.setParameter(BlockParameter.TEMP_GRAVITY, dir);
		}
	}
	
	@Override
	protected int getTickDelay() {
		return 1;
	}
}
