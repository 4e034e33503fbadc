/*
 * Keeps door blocks in the cells next to a controller, one for each direction enabled by an
 * EFFECT_ parameter. When powered it removes the door; when unpowered it puts a door into an empty
 * cell. It runs every tick, so a door comes back as soon as power drops and its cell is clear.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

import map.Direction;

public class DoorBehavior extends DynamicBehavior {

    // Doors open when powered.

    protected static final BlockParameter.EditableParameter[] PARAMS = {
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_NORTH, ":UIDoorNorth"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_SOUTH, ":UIDoorSouth"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_EAST, ":UIDoorEast"),
        new BlockParameter.EditableParameter(BlockParameter.EFFECT_WEST, ":UIDoorWest")
    };

    private static final int DOOR_BLOCK_ID = 33;

    @Override
    public final void execute(GameBlock block, int tick) {
        boolean powered = block.isPowered();
        if (block.hasParameter(BlockParameter.EFFECT_NORTH)) {
            door(block, Direction.NORTH, powered);
        }
        if (block.hasParameter(BlockParameter.EFFECT_SOUTH)) {
            door(block, Direction.SOUTH, powered);
        }
        if (block.hasParameter(BlockParameter.EFFECT_EAST)) {
            door(block, Direction.EAST, powered);
        }
        if (block.hasParameter(BlockParameter.EFFECT_WEST)) {
            door(block, Direction.WEST, powered);
        }
    }

    private void door(GameBlock block, Direction dir, boolean powered) {
        GameBlock neighbor = block.getNeighbor(dir);
        // Only blocks with the door ID are removed; any other neighbor is left in place, and a
        // door is never placed over an occupied cell.
        if (neighbor != null && neighbor.getDefinition().getDefinitionID() == DOOR_BLOCK_ID && powered) {
            neighbor.destroy(true, false, null);
        }
        else if (neighbor == GameBlock.EMPTY && !powered) {
            GameBlock door = GameBlock.getBlock(DOOR_BLOCK_ID);
            // dir.getOpposite() points back at the controller, so the door records the
            // controller's side as its power source.
            door.setParameter(BlockParameter.POWER_SOURCE, dir.getOpposite());
            block.getMap().addBlock(door, block.getX() + dir.getX(), block.getY() + dir.getY(), true, true);
        }
    }

    @Override
    public BlockParameter.EditableParameter[] getEditableParameters() {
        return PARAMS;
    }

}
