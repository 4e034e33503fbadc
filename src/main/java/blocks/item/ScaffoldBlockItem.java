/*
 * A countable item that builds a scaffold block into the empty neighbouring cell.
 */
package blocks.item;

import blocks.GameBlock;

import map.Direction;

import ui.image.ImageLibrary;

public class ScaffoldBlockItem extends BlockItem {

	private static final int SCAFFOLD_BLOCK_ID = 47;

	public ScaffoldBlockItem() {
		super(28, true, ImageLibrary.getImage("block_destr"), ":BlockPortableRailing",
				":BlockPortableRailingDesc");
	}

	@Override
	public BlockItem cloneItemInternal(GameBlock clonedFrom) {
		return new ScaffoldBlockItem();
	}

	@Override
	public boolean executeEffect(GameBlock center, Direction dir) {
		// Nothing is placed, and false is returned, when the target cell is occupied.
		if (center.getNeighbor(dir) == GameBlock.EMPTY) {
			center.getMap().addBlock(GameBlock.getBlock(SCAFFOLD_BLOCK_ID), center.getX() + dir.getX(),
					center.getY() + dir.getY(), true, true);
			return true;
		}
		return false;
	}

}
