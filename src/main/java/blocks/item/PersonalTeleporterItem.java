/*
 * A countable item that moves the user two cells in the chosen direction, jumping over the
 * neighbouring cell.
 */
package blocks.item;

import blocks.GameBlock;

import map.Direction;

import ui.image.ImageLibrary;

public class PersonalTeleporterItem extends BlockItem {

	public PersonalTeleporterItem() {
		super(24, true, ImageLibrary.getImage("block_blink"), ":BlockPersonalTeleporter",
				":BlockPersonalTeleporterDesc");
	}

	@Override
	public BlockItem cloneItemInternal(GameBlock clonedFrom) {
		return new PersonalTeleporterItem();
	}

	@Override
	public boolean executeEffect(GameBlock center, Direction dir) {
		// The user must be standing still, the adjacent cell must be occupied, and the cell two
		// steps away must be empty. For a direction with x=1 and y=0, the check and the move both
		// use the offset (2, 0).
		if (!center.isMoving() && center.getNeighbor(dir) != GameBlock.EMPTY
				&& center.getMap().getBlockAt(center, dir.getX() * 2,
						dir.getY() * 2) == GameBlock.EMPTY) {
			center.move(center.getController().getCurrentTick(),
					dir.getX() * 2, dir.getY() * 2);
			return true;
		}
		return false;
	}

}
