/*
 * Powers a block when a watched neighbor is occupied. Every fourth tick it checks each direction
 * enabled by an EFFECT_ parameter, stores the combined result in POWERED, and plays the activate
 * sound when the block goes from unpowered to powered.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

import game.GameUI;

import map.Direction;

import sound.SoundEffect;

public class ButtonBehavior extends DynamicBehavior {

    private static final BlockParameter.EditableParameter[] PARAMS = {
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_NORTH, ":UIButtonNorth"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_SOUTH, ":UIButtonSouth"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_EAST, ":UIButtonEast"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_WEST, ":UIButtonWest")
    };
    
    @Override
    public void execute(GameBlock block, int tick) {
        // Checked only on ticks divisible by 4, so POWERED keeps its last value in between.
        if (tick % 4 == 0) {
            
            boolean powered = false;

            if (block.hasParameter(BlockParameter.EFFECT_NORTH)) {
                powered |= doButton(block, Direction.NORTH);
            }
            if (block.hasParameter(BlockParameter.EFFECT_SOUTH)) {
                powered |= doButton(block, Direction.SOUTH);
            }
            if (block.hasParameter(BlockParameter.EFFECT_EAST)) {
                powered |= doButton(block, Direction.EAST);
            }
            if (block.hasParameter(BlockParameter.EFFECT_WEST)) {
                powered |= doButton(block, Direction.WEST);
            }
            
            boolean currentlyPowered = block.isPowered();
            
            // Compares against the value stored before this update, so the sound plays once per
            // press instead of on every check.
            if (powered && !currentlyPowered) {
                GameUI.triggerSound(block, SoundEffect.ACTIVATE);
            }
            
            block.setParameter(BlockParameter.POWERED, powered);
        }
    }
    
    private boolean doButton(GameBlock block, Direction dir) {
        GameBlock neighbor = block.getNeighbor(dir);
        // A neighbor counts only if it exists, is at rest and has at least one behavior; a block
        // still moving does not count until it stops.
        if (neighbor != null && !neighbor.isMoving() && neighbor.hasAnyBehavior()) {
            return true;
        }
        return false;
    }

    @Override
    public BlockParameter.EditableParameter[] getEditableParameters() {
        return PARAMS;
    }
}
