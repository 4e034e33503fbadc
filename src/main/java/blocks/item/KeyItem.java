/*
 * A countable key whose color decides which locks it can open and which keys stack together. The
 * color comes from the block it was picked up from, or from a stream, or from the COLOR_RGB
 * default. It is saved after the shared header, compared in isSameItem, and used to tint the
 * sprite when drawn.
 */
package blocks.item;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.Trait;
import blocks.renderer.ColoredBlockRenderer;

import engine.GameMath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import main.Statics;

import map.Direction;

import ui.image.ImageLibrary;

public class KeyItem extends BlockItem {

	/**
	 * Set by cloneItemInternal or fromStreamInternal. executeEffect, isSameItem and
	 * toStreamInternal all call methods on it.
	 */
	private Color color;

	public KeyItem() {
		super(38, true, ImageLibrary.getImage("block_key"), ":BlockKey",
				":BlockKeyDesc");
	}

	@Override
	public BlockItem cloneItemInternal(GameBlock clonedFrom) {
		KeyItem returned = new KeyItem();
		// Precedence is the source block's COLOR_RGB, then this instance's color, then the
		// parameter default. A prototype in the registry has no color, so fromStream first gets
		// the default color, which fromStreamInternal then replaces.
		if (clonedFrom != null) {
			returned.color = (Color) clonedFrom.getParameter(BlockParameter.COLOR_RGB);
		} else if (this.color != null) {
			returned.color = this.color;
		} else {
			returned.color = (Color) BlockParameter.COLOR_RGB.getDefaultValue();
		}
		return returned;
	}
	
	@Override
	protected void toStreamInternal(OutputStream out) throws IOException {
		// Saves the full packed ARGB int from getRGB. fromStreamInternal reads that same int back.
		GameMath.writeInt(color.getRGB(), out);
	}
	
	@Override
	protected void fromStreamInternal(InputStream in) throws IOException {
		this.color = new Color(GameMath.readInt(in));
	}

	@Override
	public boolean executeEffect(GameBlock center, Direction dir) {
		GameBlock neighbor = center.getNeighbor(dir);
		// The lock must have the LOCK trait, must not yet carry a POWERED parameter, and must have
		// a COLOR_RGB equal to this key's color. Keys of any other color leave the lock untouched
		// and return false.
		if (neighbor != null && neighbor.hasTrait(Trait.LOCK)
				&& !neighbor.hasParameter(BlockParameter.POWERED)
				&& this.color.equals(neighbor.getParameter(BlockParameter.COLOR_RGB))) {
			neighbor.setParameter(BlockParameter.POWERED, true);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isSameItem(BlockItem other) {
		// Keys stack only when their colors are equal, so a red key and a blue key stay in
		// separate slots.
		if (other instanceof KeyItem && ((KeyItem)other).color.equals(this.color)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void renderItem(Graphics2D g, int x, int y, int w, int h) {
		g.drawImage(ColoredBlockRenderer.getFilteredImage(image.getImage(Statics.SPRITE_KEY), this.color),
				x, y, w, h, null);
	}

}
