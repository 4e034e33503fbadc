/*
 * A countable item that remembers which wall definition it came from, and can place a new block of
 * that definition into an empty neighbouring cell.
 */
package blocks.item;

import blocks.GameBlock;
import blocks.behavior.Trait;
import blocks.definition.BlockDefinition;

import engine.GameMath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import map.Direction;

public class WallItem extends BlockItem {

	/**
	 * This definition supplies the image and tooltip, the definition ID that gets saved, and the
	 * block that executeEffect places.
	 */
	private BlockDefinition def;

	public WallItem() {
		this(BlockDefinition.getBlockDefinition(5));
	}

	public WallItem(BlockDefinition def) {
		// The block ID of -1 is never used for matching, because canHasBlock is overridden to
		// accept any block with the WALL trait.
		super(-1, true, def.getRenderer().getPickupImage(), def.getEditorName(), def.getDescriptionText());
		this.def = def;
	}

	@Override
	public BlockItem cloneItemInternal(GameBlock clonedFrom) {
		// Precedence is the source block's definition, then this item's definition, then the
		// no-argument constructor's definition 5. Picking up different walls therefore yields
		// items that carry their own definitions.
		if (clonedFrom != null) {
			return new WallItem(clonedFrom.getDefinition());
		} else if (this.def != null) {
			return new WallItem(this.def);
		} else {
			return new WallItem();
		}
	}

	@Override
	protected void toStreamInternal(OutputStream out) throws IOException {
		// Writes the definition ID with a size argument of 1, and fromStreamInternal reads it back
		// with the same size.
		GameMath.writeNumber(out, def.getDefinitionID(), 1);
	}
	
	@Override
	protected void fromStreamInternal(InputStream in) throws IOException {
		def = BlockDefinition.getBlockDefinition((int)GameMath.readNumber(in, 1));
	}

	@Override
	public boolean canHasBlock(GameBlock block) {
		return block.hasTrait(Trait.WALL);
	}

	@Override
	public boolean executeEffect(GameBlock center, Direction dir) {
		// Places a fresh block built from def, and only when the neighbouring cell is EMPTY.
		if (center.getNeighbor(dir) == GameBlock.EMPTY) {
			center.getMap().addBlock(GameBlock.getBlock(def), center.getX() + dir.getX(),
					center.getY() + dir.getY(), true, true);
			return true;
		}
		return false;
	}

}
