/*
 * Defines the items a player can carry and use on a neighbouring block, along with a static
 * registry that holds one prototype per item kind. A prototype's position in allItems does three
 * jobs: toStream writes it as the type byte, fromStream clones the prototype found at that byte,
 * and getItem scans the list in that order to turn a picked-up block into a fresh item. Each
 * subclass supplies cloneItemInternal and executeEffect. A subclass can save extra state through
 * toStreamInternal and fromStreamInternal, which run after the shared header when writing and when
 * reading.
 */
package blocks.item;

import blocks.GameBlock;

import engine.Language;

import java.awt.Graphics2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import log.LogWriter;

import main.Statics;

import map.Direction;

import ui.helpers.TooltipComponent;
import ui.image.DisplayImage;
import ui.text.TextPart;

public abstract class BlockItem {

	/**
	 * The list order is the saved type ID. Reordering or inserting entries changes how existing
	 * streams are read back. For example, a GravityReverserItem with count 3 is written as byte 1,
	 * then byte 3.
	 */
	private static List<BlockItem> allItems = new ArrayList<>();
	static {
		allItems.add(new GrabberItem());
		allItems.add(new GravityReverserItem());
		allItems.add(new PersonalTeleporterItem());
		allItems.add(new ScaffoldBlockItem());
		allItems.add(new PortableExplosiveItem());
		allItems.add(new KeyItem());
		allItems.add(new SuperGrabberItem());
		allItems.add(new WallItem());
	}

	/**
	 * Starts at 1, so every newly cloned countable item holds one unit until cloneItem or
	 * fromStream overwrites it.
	 */
	private int itemCount = 1;
	/**
	 * Matched against a block's definition ID by canHasBlock. WallItem passes -1 and overrides
	 * that check.
	 */
	private int blockID;
	private boolean countable;
	protected DisplayImage image;
	private TooltipComponent tooltip;

	protected BlockItem(int blockID, boolean countable, DisplayImage image,
			String tooltipHeader, String tooltipBody) {
		this.blockID = blockID;
		this.countable = countable;
		this.image = image;
		this.tooltip = new TooltipComponent(
				TextPart.getText(Language.getString(tooltipHeader)),
				TextPart.getText(Language.getString(tooltipBody)),
				true);
	}

	public boolean isSameItem(BlockItem other) {
		// Only the runtime class is compared, so two instances of the same subclass count as the
		// same item unless the subclass overrides this.
		if (this.getClass() == other.getClass()) {
			return true;
		}
		return false;
	}

	public boolean isCountable() {
		return countable;
	}

	public boolean isDefaultAdded() {
		return false;
	}

	public void add(int amt) {
		if (this.isCountable()) {
			// Increments that would push the count past 250 are dropped entirely rather than
			// clamped. From 248, add(5) would reach 253, so the count stays at 248.
			if (itemCount + amt <= 250) {
				itemCount += amt;
			}
		}
	}

	public void setQuantity(int count) {
		itemCount = count;
	}

	public int getCount() {
		// Items that are not countable report -1 instead of a quantity.
		return this.isCountable() ? itemCount : -1;
	}

	// Written as the item's index in allItems, then the count for countable items.
	public final void toStream(OutputStream out) {
		for (int i = 0; i < allItems.size(); i++) {
			// Finds this item's registry index by class, so every instance of a subclass shares
			// one type byte.
			if (allItems.get(i).getClass() == this.getClass()) {
				try {
					out.write(i);
					if (this.isCountable()) {
						out.write(itemCount);
					}
					toStreamInternal(out);
				} catch (IOException e) {
					LogWriter.error(e);
				}
			}
		}
	}

	/**
	 * No extra data by default. Overrides must read back exactly what they write, in the same
	 * order.
	 */
	protected void toStreamInternal(OutputStream out) throws IOException {

	}

	public boolean canHasBlock(GameBlock block) {
		if (blockID == block.getDefinitionID()) {
			return true;
		}
		return false;
	}

	public final BlockItem cloneItem() {
		return cloneItem(null);
	}

	/**
	 * The subclass builds the new instance, and this method then copies the current quantity
	 * across. Passing a block lets the subclass take state from the block the item was picked up
	 * from.
	 */
	public BlockItem cloneItem(GameBlock droppedFrom) {
		BlockItem cloned = cloneItemInternal(droppedFrom);
		if (cloned.isCountable()) {
			cloned.setQuantity(itemCount);
		}
		return cloned;
	}

	public abstract BlockItem cloneItemInternal(GameBlock clonedFrom);

	public static BlockItem fromStream(InputStream in) {
		try {
			// Clones the prototype with no source block. Its fields hold defaults until the count
			// and fromStreamInternal overwrite them.
			BlockItem returned = allItems.get(in.read()).cloneItem();
			if (returned.isCountable()) {
				returned.itemCount = in.read();
			}
			returned.fromStreamInternal(in);
			return returned;
		} catch (IOException e) {
			LogWriter.error(e);
		}
		return null;
	}

	protected void fromStreamInternal(InputStream in) throws IOException {

	}

	public void renderItem(Graphics2D g, int x, int y, int w, int h) {
		g.drawImage(image.getImage(Statics.SPRITE_KEY), x, y, w, h, null);
	}

	public TooltipComponent getTooltip() {
		return tooltip;
	}

	public static BlockItem getItem(GameBlock block) {
		// The first prototype whose canHasBlock accepts the block wins. The match is cloned with
		// the block as its source, so the registry prototypes themselves are never handed out.
		for (BlockItem bi : allItems) {
			if (bi.canHasBlock(block)) {
				return bi.cloneItem(block);
			}
		}
		return null;
	}

	public static List<BlockItem> getAllItems() {
		return allItems;
	}

	public abstract boolean executeEffect(GameBlock center, Direction effectDirection);

}
