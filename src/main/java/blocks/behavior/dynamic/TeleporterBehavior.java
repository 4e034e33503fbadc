/*
 * While powered, every third tick, this sends a block standing beside the teleporter to the map's
 * opposite teleporter. It does this for each direction whose effect parameter is set. execute
 * picks the directions, and beam checks the neighbor and the landing cell before moving the block.
 * The moved block is then tagged so later beams pass over it.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

import map.Direction;

public class TeleporterBehavior extends DynamicBehavior {

	protected static final BlockParameter.EditableParameter[] PARAMS = new BlockParameter.EditableParameter[]{BlockParameter.COLOR_RGB.editable(), new BlockParameter.EditableParameter(BlockParameter.EFFECT_NORTH, ":UITeleporterNorth"), new BlockParameter.EditableParameter(BlockParameter.EFFECT_SOUTH, ":UITeleporterSouth"), new BlockParameter.EditableParameter(BlockParameter.EFFECT_EAST, ":UITeleporterEast"), new BlockParameter.EditableParameter(BlockParameter.EFFECT_WEST, ":UITeleporterWest")};

	@Override
	public void execute(GameBlock block, int tick) {
		// Beams run only on ticks divisible by 3, for example 0, 3 and 6.
		if (block.isPowered() && tick % 3 == 0) {
			if (block.hasParameter(BlockParameter.EFFECT_NORTH)) {
				beam(block, Direction.NORTH, tick);
			}
			if (block.hasParameter(BlockParameter.EFFECT_SOUTH)) {
				beam(block, Direction.SOUTH, tick);
			}
			if (block.hasParameter(BlockParameter.EFFECT_EAST)) {
				beam(block, Direction.EAST, tick);
			}
			if (block.hasParameter(BlockParameter.EFFECT_WEST)) {
				beam(block, Direction.WEST, tick);
			}
		}
	}

	@Override
	public BlockParameter.EditableParameter[] getEditableParameters() {
		return PARAMS;
	}

	protected void beam(GameBlock block, Direction dir, int tick) {
		GameBlock neighbor = block.getNeighbor(dir);
		if (neighbor != null && neighbor.hasAnyBehavior() && !neighbor.isMoving() && !neighbor.hasParameter(BlockParameter.TELEPORTED)) {
			GameBlock dest = block.getMap().getOppositeTeleporter(block);
			if (dest != null) {
				if (dest.getNeighbor(dir) == GameBlock.EMPTY) {
					// The neighbor sits at block plus dir, so moving it by the offset between the
					// two teleporters puts it at dest plus dir. That is the cell just checked to
					// be EMPTY.
					neighbor.move(tick, dest.getX() - block.getX(), dest.getY() - block.getY());
					// While this flag is set, beam skips the block.
					neighbor.setParameter(BlockParameter.TELEPORTED, true);
				}
			}
		}
	}

	/**
	 * True only for definition IDs 43 and 45.
	 */
	public static boolean isTeleportDestination(int id) {
		if(id == 43 || id == 45){
			return true;
		} else {
			return false;
		}
	}
}
