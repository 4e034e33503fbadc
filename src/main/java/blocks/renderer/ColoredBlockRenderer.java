/*
 * The mask is recoloured pixel by pixel by a shared ColoredFilter, and the result is cached in a
 * static map keyed by source image and colour, so each combination is computed once until clean()
 * empties the cache. drawBlock also applies the eating animation from DefaultRenderer.clipEdible
 * by moving the tile origin into a transform.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.Trait;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.util.HashMap;
import java.util.Map;

import main.Statics;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

/**
 * Draws a base image with a mask on top that is tinted with the block's
 * COLOR_RGB parameter, darkened when the block is unpowered.
 */
public class ColoredBlockRenderer extends BlockRenderer {

	/**
	 * Remembering which images have been loaded already.
	 */
	private static Map<BufferedImage, Map<Color, BufferedImage>> loadedImages = new HashMap<>();
	/**
	 * One shared instance holds the multipliers set by prepare, so prepare and filter must be
	 * called back to back for each colour.
	 */
	private static ColoredFilter filter = new ColoredFilter();
	
	private DisplayImage base;
	private DisplayImage mask;
	
	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		AffineTransform old = null;
		// A null block is allowed here; it skips the eating animation, draws in red and counts as
		// powered.
		Integer current = block == null ? null : (Integer) block.getParameter(BlockParameter.EDIBLE_TICK);
		if(current != null) {
			old = g.getTransform();
			
			// The tile offset moves into the transform and x and y become 0, so the scaling that
			// clipEdible adds for proxies happens relative to the tile's own corner.
			AffineTransform trans = new AffineTransform(old);
			trans.translate(x, y);
			trans = DefaultRenderer.clipEdible(g, block, trans, x, y);
			x = 0;
			y = 0;
			g.setTransform(trans);
		}
		Color requestedColor;
		if(block == null)
			requestedColor = Color.RED;
		else
			requestedColor = (Color) block.getParameter(BlockParameter.COLOR_RGB);
		
		// A block counts as powered when it has no POWER trait at all, or when it has the trait
		// and is currently powered.
		boolean powered = block == null ? true : !block.hasTrait(Trait.POWER) || block.isPowered();
		
		// Unpowered blocks use each channel halved with integer division, so (200, 101, 50)
		// becomes (100, 50, 25).
		if(!powered)
			requestedColor = new Color(requestedColor.getRed() / 2, requestedColor.getGreen() / 2, requestedColor.getBlue() / 2);
		if(base != null)
			g.drawImage(base.getImage(Statics.SPRITE_KEY), x, y, null);
		// The tinted mask is drawn after the base, so the base shows only through the mask's
		// transparent pixels.
		g.drawImage(getFilteredImage(mask.getImage(Statics.SPRITE_KEY), requestedColor), x, y, null);
		if(current != null)
			g.setTransform(old);
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		drawBlock(block, g, x, y);
	}

	@Override
	public DisplayImage getPickupImage() {
		return base == null ? mask : base;
	}
	
	/**
	 * Returns the image tinted with the requested color, cached per image and color.
	 */
	public static BufferedImage getFilteredImage(BufferedImage base, Color requestedColor) {
		// The outer key is the image object itself and the inner key is the Color, whose equality
		// compares RGB and alpha values; so any Color with the same values reuses the cached
		// result.
		if(!loadedImages.containsKey(base))
			loadedImages.put(base, new HashMap<>());
		
		BufferedImage returned = loadedImages.get(base).get(requestedColor);
		if(returned == null) {
			filter.prepare(requestedColor);
			returned = filter.filter(base, null);
			loadedImages.get(base).put(requestedColor, returned);
		}
		return returned;
	}
	
	@Override
	public void setParameterString(String params) {
		// One token means the mask is drawn over the "machine_base_default" base; two tokens name
		// the base and then the mask.
		String[] parts = params.split("[ \t]+");
		if(parts.length > 1) {
			base = ImageLibrary.getImage(parts[0]);
			mask = ImageLibrary.getImage(parts[1]);
		} else {
			base = ImageLibrary.getImage("machine_base_default");
			mask = ImageLibrary.getImage(parts[0]);
		}
	}
	
	/**
	 * Flushes the cached filtered images.
	 */
	public static void clean() {
		loadedImages.clear();
	}
	
	/**
	 * Scales each channel of every visible pixel by the requested channel divided by 221, keeping
	 * alpha and leaving fully transparent pixels unchanged.
	 */
	private static class ColoredFilter implements BufferedImageOp {
		
		/**
		 * The red, green, and blue values to multiply the black and white values
		 * of the image by (only used in filter(BufferedImage, BufferedImage) call).
		 */
		private float loadedR, loadedG, loadedB;
		
		public void prepare(Color requestedColor) {
			// Dividing by 221 makes a mask grey of 221 come out as exactly the requested value;
			// with a requested red of 110, a mask red of 255 gives round(126.9) = 127.
			this.loadedR = requestedColor.getRed() / 221f;
			this.loadedG = requestedColor.getGreen() / 221f;
			this.loadedB = requestedColor.getBlue() / 221f;
		}
		
		@Override
		public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
			// Returns null; filter creates its own destination when it is given none.
			return null;
		}

		@Override
		public BufferedImage filter(BufferedImage src, BufferedImage dest) {
			if(dest == null)
				dest = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(src.getWidth(), src.getHeight(), src.getTransparency());
			
			// The cast to int[] and the shifts below assume an int-packed ARGB raster, with blue
			// in the low byte and alpha in the high byte.
			int[] data = (int[]) src.getRaster().getDataElements(0, 0, src.getWidth(), src.getHeight(), null);
			for(int i = 0; i < data.length; i++) {
				int b = data[i] & 0xFF;
				int g = (data[i] >>> 8) & 0xFF;
				int r = (data[i] >>> 16) & 0xFF;
				int a = (data[i] >>> 24);
				
				// Brighter mask values can exceed 255 after scaling, so each channel is clamped
				// before it is packed again.
				if(a > 0)
					data[i] =
						Math.min(Math.round(b * loadedB), 255) +
						(Math.min(Math.round(g * loadedG), 255) << 8) +
						(Math.min(Math.round(r * loadedR), 255) << 16) +
						(a << 24);
				dest.getRaster().setDataElements(0, 0, src.getWidth(), src.getHeight(), data);
			}
			return dest;
		}

		@Override
		public Rectangle2D getBounds2D(BufferedImage src) {
			return new Rectangle2D.Float(0, 0, src.getWidth(), src.getHeight());
		}

		@Override
		public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
			if(dstPt != null)
				dstPt.setLocation(srcPt);
			return srcPt;
		}

		@Override
		public RenderingHints getRenderingHints() {
			return null;
		}
		
	}
}
