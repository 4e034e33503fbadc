/*
 * Copies blocks across a powered duplicator. Every DELAY ticks, for each enabled direction, it
 * clones the block on that side into the empty cell on the opposite side and marks the copy to
 * fade in.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;
import blocks.behavior.Trait;

import map.Direction;

public class DuplicatorBehavior extends DynamicBehavior {

    protected static final BlockParameter.EditableParameter[] PARAMS = {
        BlockParameter.DELAY.editable(),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_NORTH, ":UIDuplicateNorth"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_SOUTH, ":UIDuplicateSouth"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_EAST, ":UIDuplicateEast"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_WEST, ":UIDuplicateWest")
    };

    @Override
    public void execute(GameBlock block, int tick) {

        // With DELAY 6, the duplicator acts on ticks 0, 6, 12 and so on, and only while powered.
        if (block.isPowered() && tick % block.getInt(BlockParameter.DELAY) == 0) {

            if (block.hasParameter(BlockParameter.EFFECT_NORTH)) {
                effect(block, Direction.NORTH, tick);
            }
            if (block.hasParameter(BlockParameter.EFFECT_SOUTH)) {
                effect(block, Direction.SOUTH, tick);
            }
            if (block.hasParameter(BlockParameter.EFFECT_EAST)) {
                effect(block, Direction.EAST, tick);
            }
            if (block.hasParameter(BlockParameter.EFFECT_WEST)) {
                effect(block, Direction.WEST, tick);
            }
        }
    }

    @Override
    public BlockParameter.EditableParameter[] getEditableParameters() {
        return PARAMS;
    }

    protected void effect(GameBlock block, Direction dir, int tick) {

        GameBlock neighbor = block.getNeighbor(dir);
        // The source must exist, be at rest, be a real block and not be the player.
        if (neighbor != null && !neighbor.isMoving() && neighbor != GameBlock.EMPTY && !neighbor.hasTrait(Trait.PLAYER)) {

            Direction opposite = dir.getOpposite();
            GameBlock dest = block.getNeighbor(opposite);
            // The copy goes only into an EMPTY cell; an occupied or null destination skips it. For
            // example, EFFECT_NORTH copies the northern neighbor into the cell to the south.
            if (dest == GameBlock.EMPTY) {
                GameBlock newBlock = new GameBlock(neighbor);
                // FADE_IN is set from the controller's current tick, not from the tick argument.
                newBlock.setParameter(BlockParameter.FADE_IN, block.getController().getCurrentTick());
                block.getMap().addBlock(newBlock, block.getX() + opposite.getX(), block.getY() + opposite.getY(), true, true);
            }
        }
    }

    public static boolean isTeleportDestination(int id) {
        // A static check on a definition ID that is true only for 43 and 45.
        if (id == 43 || id == 45) {
            return true;
        }
        return false;
    }
}
