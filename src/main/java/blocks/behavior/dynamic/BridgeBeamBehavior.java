/*
 * Extends or retracts a line of bridge blocks along each beam direction: while the emitter is
 * powered it fills empty cells with bridge blocks, and while it is unpowered it removes them.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;

import map.Direction;

public class BridgeBeamBehavior extends DefaultBeamBehavior {

    private static final int BRIDGE_BLOCK_ID = 30;

    @Override
    protected void beam(GameBlock block, Direction dir, int tick, int beamLength) {
        // A length of 0 means unlimited, so the walk then ends only at an obstacle or a null cell.
        beamLength = beamLength == 0 ? Integer.MAX_VALUE : beamLength;
        
        int i = 0;
        
        int x = block.getX();
        int y = block.getY();
        
        if (block.isPowered()) {
            while (true) {
                
                i++;
                
                x += dir.getX();
                y += dir.getY();
                
                GameBlock neighbor = block.getMap().getBlockAt(x, y);
                // Stops at a null cell or at any block that is neither empty nor a bridge;
                // existing bridge blocks are stepped over, so the bridge is extended rather than
                // rebuilt.
                if (neighbor == null || (neighbor != GameBlock.EMPTY && neighbor.getDefinition().getDefinitionID() != BRIDGE_BLOCK_ID)) {
                    return;
                }
                if (neighbor == GameBlock.EMPTY) {
                    GameBlock added = GameBlock.getBlock(BRIDGE_BLOCK_ID);
                    // Each new bridge block records the emitter's side as its power source.
                    added.setParameter(BlockParameter.POWER_SOURCE, dir.getOpposite());
                    block.getMap().addBlock(added, x, y, true, true);
                }
                
                if (i >= beamLength) {
                    return;
                }
            }
        }
        else {
            while(true) {
                i++;
                
                x += dir.getX();
                y += dir.getY();
                
                GameBlock neighbor = block.getMap().getBlockAt(x, y);
                // Retracts only the unbroken run of bridge blocks next to the emitter, stopping at
                // the first other cell or at beamLength.
                if (neighbor != null && neighbor.getDefinition().getDefinitionID() == BRIDGE_BLOCK_ID) {
                    neighbor.destroy(true, false, null);
                }
                else {
                    break;
                }
                if (i >= beamLength) {
                    break;
                }
            }
        }
    }
    
    @Override
    protected boolean isUnpoweredBeam() {
        return true;
    }
}
