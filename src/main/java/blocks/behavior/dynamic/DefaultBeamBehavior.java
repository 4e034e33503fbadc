/*
 * Shared driver for beam emitters. The final execute calls the subclass's beam once per enabled
 * direction, every getTickDelay ticks, while powered or always if isUnpoweredBeam returns true.
 * Beam length comes from EFFECT_STRENGTH.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

import map.Direction;

public abstract class DefaultBeamBehavior extends DynamicBehavior {

    protected static final BlockParameter.EditableParameter[] PARAMS = {
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_STRENGTH, ":UIParamBEAM_LENGTH"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_NORTH, ":UIParamBEAM_NORTH"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_SOUTH, ":UIParamBEAM_SOUTH"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_EAST, ":UIParamBEAM_EAST"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_WEST, ":UIParamBEAM_WEST")
    };

    @Override
    public final void execute(GameBlock block, int tick) {

        // With the default delay of 4, beams fire on ticks 0, 4, 8 and so on.
        if ((block.isPowered() || isUnpoweredBeam()) && tick % getTickDelay() == 0) {
            
            Integer beamLengthObj = (Integer) block.getParameter(BlockParameter.EFFECT_STRENGTH);
            // A missing EFFECT_STRENGTH becomes 0, which the beam subclasses here treat as
            // unlimited length.
            int beamLength = beamLengthObj == null ? 0 : beamLengthObj;

            // Directions are beamed in the fixed order north, south, east, west, and only the
            // presence of each EFFECT_ parameter matters.
            if (block.hasParameter(BlockParameter.EFFECT_NORTH)) {
                beam(block, Direction.NORTH, tick, beamLength);
            }
            if (block.hasParameter(BlockParameter.EFFECT_SOUTH)) {
                beam(block, Direction.SOUTH, tick, beamLength);
            }
            if (block.hasParameter(BlockParameter.EFFECT_EAST)) {
                beam(block, Direction.EAST, tick, beamLength);
            }
            if (block.hasParameter(BlockParameter.EFFECT_WEST)) {
                beam(block, Direction.WEST, tick, beamLength);
            }
        }
    }
    
    /**
     * Subclasses return true to be called even while unpowered.
     */
    protected boolean isUnpoweredBeam() {
        return false;
    }
    
    protected int getTickDelay() {
        return 4;
    }

    @Override
    public BlockParameter.EditableParameter[] getEditableParameters() {
        return PARAMS;
    }
    
    protected abstract void beam(GameBlock block, Direction dir, int tick, int beamLength);
}
