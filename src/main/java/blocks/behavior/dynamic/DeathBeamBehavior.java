/*
 * Kills the first player found in each beam's path.
 */
package blocks.behavior.dynamic;

import blocks.GameBlock;
import blocks.ProxyBlock;
import blocks.behavior.Trait;

import map.Direction;

public class DeathBeamBehavior extends DefaultBeamBehavior {

    @Override
    protected void beam(GameBlock block, Direction dir, int tick, int beamLength) {
        GameBlock neighbor = block.getNeighbor(dir);
        int i = beamLength == 0 ? Integer.MIN_VALUE : 1;
        // Skips empty cells and proxies without gravity for up to beamLength cells; a length of 0
        // starts the count at Integer.MIN_VALUE, which makes the range effectively unlimited.
        while (i < beamLength && (neighbor == GameBlock.EMPTY || (neighbor instanceof ProxyBlock && neighbor.getGravity() == null))) {
            neighbor = neighbor.getNeighbor(dir);
            i++;
        }
        if (neighbor instanceof ProxyBlock) {
            // A move proxy is replaced by the block it proxies; any other proxy stops the beam.
            neighbor = ((ProxyBlock)neighbor).isMoveProxy() ? ((ProxyBlock)neighbor).getProxied() : null;
        }
        if (neighbor != null && neighbor.hasTrait(Trait.PLAYER)) {
            neighbor.destroy(true, true, block);
        }
    }

}
