/*
 * A countable item that places a bomb block into the empty cell next to the user.
 */
package blocks.item;

import blocks.GameBlock;

import map.Direction;

import ui.image.ImageLibrary;

public class PortableExplosiveItem extends BlockItem {

	private static final int BOMB_BLOCK_ID = 37;

	public PortableExplosiveItem() {
		super(36, true, ImageLibrary.getImage("block_explosives_pickup"), ":BlockPortableExplosives",
				":BlockPortableExplosivesDesc");
	}

	@Override
	public BlockItem cloneItemInternal(GameBlock clonedFrom) {
		return new PortableExplosiveItem();
	}

	@Override
	public boolean executeEffect(GameBlock center, Direction dir) {
		// It only acts when the neighbouring cell is EMPTY. The new block goes at the user's
		// position plus one step in that direction.
		if (center.getNeighbor(dir) == GameBlock.EMPTY) {
			center.getMap().addBlock(GameBlock.getBlock(BOMB_BLOCK_ID), center.getX() + dir.getX(),
					center.getY() + dir.getY(), true, true);
			return true;
		}
		return false;
	}

}
