/*
 * A single-use tool that makes the player eat the adjacent block in the chosen direction. It only
 * works if that block has the EDIBLE trait and is not already being consumed, and it goes through
 * PlayerBehavior.consumeBlock. The item is not countable, and isDefaultAdded returns true for it.
 */
package blocks.item;

import blocks.GameBlock;
import blocks.behavior.Trait;
import blocks.behavior.dynamic.PlayerBehavior;

import map.Direction;

import ui.image.ImageLibrary;

public class GrabberItem extends BlockItem {

	public GrabberItem() {
		super(27, false, ImageLibrary.getImage("block_grabber"), ":BlockGrabber", ":BlockGrabberDesc");
	}

	@Override
	public BlockItem cloneItemInternal(GameBlock clonedFrom) {
		return new GrabberItem();
	}

	@Override
	public boolean executeEffect(GameBlock center, Direction effectDirection) {
		GameBlock neighbor = center.getNeighbor(effectDirection);
		// The isBeingConsumed check stops a block that is already being eaten from being consumed
		// a second time.
		if (neighbor != null && neighbor.hasTrait(Trait.EDIBLE) && !neighbor.isBeingConsumed()) {
			PlayerBehavior.consumeBlock(center.getMap().getPlayerFor(center), neighbor, effectDirection, true);
			return true;
		}
		return false;
	}

	public boolean isDefaultAdded() {
		return true;
	}

}
