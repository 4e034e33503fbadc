package blocks.renderer;

import blocks.GameBlock;

import game.ui.GameMapComponent;

import java.awt.Graphics2D;

import log.LogWriter;

import main.Statics;

import ui.image.DisplayImage;

/**
 * Blocks should implement rendering code in subclasses of this class.
 */
public abstract class BlockRenderer {

	/**
	 * Short names for the tile and sprite scaling constants, so subclasses can write pixel offsets
	 * compactly.
	 */
	public static final int STS = Statics.SCREEN_TILE_SIZE;
	public static final int SSF = Statics.SPRITE_SCALE_FACTOR;
	
	/**
	 * Set only by createRenderer; renderers built any other way return null from toString.
	 */
	private String description;
	
	/**
	 * Reference to the GameMapComponent the block being drawn is currently a part of.
	 */
	protected GameMapComponent mapComponent;

	public abstract void drawBlock(GameBlock block, Graphics2D g, int x, int y);

	public abstract void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y);

	public abstract void setParameterString(String params);
	
	public abstract DisplayImage getPickupImage();
	
	public void setMapComponent(GameMapComponent map) {
		this.mapComponent = map;
	}
	
	@Override
	public String toString() {
		return description;
	}
	
	public boolean isTransparent() {
		return true;
	}
	
	/**
	 * Instantiates the renderer class named by details[0] in this package and
	 * passes details[1], if present, as its parameter string.
	 */
	public static BlockRenderer createRenderer(String[] details) {
		// Any failure, such as an unknown class name, no public no-arg constructor or a bad
		// parameter string, is logged and yields null, so callers must handle null.
		try {
			BlockRenderer renderer = (BlockRenderer) Class.forName("blocks.renderer." + details[0]).newInstance();
			// The description keeps the parameters, e.g. {"DefaultRenderer", "stone"} gives
			// "DefaultRenderer stone".
			renderer.description = details.length > 1 ? details[0] + " " + details[1] : details[0];
			if(details.length > 1)
				renderer.setParameterString(details[1]);
			return renderer;
		} catch(Exception e) {
			LogWriter.error(e);
			return null;
		}
	}
	
	public boolean isWallType(int wallType) {
		return false;
	}
}
