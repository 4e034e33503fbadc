/*
 * Powers a gate once player 0 has collected at least EFFECT_STRENGTH fuel; with strength 5, it
 * powers on the fifth unit.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

public class CollectionGateBehavior extends DynamicBehavior {

    private static final BlockParameter.EditableParameter[] PARAMS = {
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_STRENGTH, ":UICollectionGateReq")
    };
    
    @Override
    public void execute(GameBlock block, int tick) {
        int collected = block.getMap().getPlayer(0).getFuelCollected();
        if (collected >= block.getInt(BlockParameter.EFFECT_STRENGTH)) {
            // POWERED is only ever set true here, so the gate stays powered.
            block.setParameter(BlockParameter.POWERED, true);
        }
    }
    
    @Override
    public BlockParameter.EditableParameter[] getEditableParameters() {
        return PARAMS;
    }

}
