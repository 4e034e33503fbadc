/*
 * A countable tool that makes the player consume an adjacent block that has the WALL trait. It
 * uses the same PlayerBehavior.consumeBlock path as the grabber that eats EDIBLE blocks.
 * isDefaultAdded returns false for it.
 */
package blocks.item;

import blocks.GameBlock;
import blocks.behavior.Trait;
import blocks.behavior.dynamic.PlayerBehavior;

import map.Direction;

import ui.image.ImageLibrary;

public class SuperGrabberItem extends BlockItem {

	public SuperGrabberItem() {
		super(49, true, ImageLibrary.getImage("block_wallcruncher"), ":BlockSuperGrabber", ":BlockSuperGrabberDesc");
	}

	@Override
	public BlockItem cloneItemInternal(GameBlock clonedFrom) {
		return new SuperGrabberItem();
	}

	@Override
	public boolean executeEffect(GameBlock center, Direction effectDirection) {
		GameBlock neighbor = center.getNeighbor(effectDirection);
		// The neighbour must exist, must be a wall, and must not already be in the middle of being
		// consumed.
		if (neighbor != null && neighbor.hasTrait(Trait.WALL) && !neighbor.isBeingConsumed()) {
			PlayerBehavior.consumeBlock(center.getMap().getPlayerFor(center), neighbor, effectDirection, true);
			return true;
		}
		return false;
	}

	public boolean isDefaultAdded() {
		return false;
	}

}
