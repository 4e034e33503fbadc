/*
 * Every 18 ticks while powered (ticks 0, 18, 36 and so on), asks the map's controller to schedule
 * an explosion at the furnace block.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

public class FurnaceBehavior extends DynamicBehavior {

    @Override
    public void execute(GameBlock block, int tick) {

        if (tick % 18 == 0 && block.isPowered()) {
            block.getMap().getController().scheduleExplosion(block, true);
        }

    }

    @Override
    public BlockParameter.EditableParameter[] getEditableParameters() {
        return null;
    }

}
