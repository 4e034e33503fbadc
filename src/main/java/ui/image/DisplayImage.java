/*
 * Wraps a BufferedImage with a transparency flag and builds variants of it at other sizes with
 * ImageEffect steps applied, storing each variant per instance under its ImageKey. The text
 * constructor either stacks images already registered in ImageLibrary by name, so those must be
 * added first, or copies a rectangle out of a file image read through ImageLibrary's cache.
 * getImage hands back the base image when no size change or effect is asked for; otherwise it
 * scales once, runs the effects in key order and reuses the stored result for any later equal key.
 */
package ui.image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Image with known transparency that caches scaled and effect-processed variants.
 */
public class DisplayImage{

	private BufferedImage image;
	private boolean alpha;

	/**
	 * Results of getImage per key; nothing here removes entries, so each distinct key adds one
	 * image for the life of this object.
	 */
	private Map<ImageKey, BufferedImage> gallery = new HashMap<>();
	
	/**
	 * Builds an image either by layering named images ("&name1 name2 ...")
	 * or by cutting a region from a file ("location x y w h [alpha]").
	 * @param data
	 */
	public DisplayImage(String data){
		// A leading '&' selects layering; an empty data string makes charAt throw.
		if (data.charAt(0) == '&'){
			String[] parts = data.substring(1).split("[ \\t]+");
			DisplayImage[] imgs = new DisplayImage[parts.length];
			// Starts true and turns false as soon as any layer is opaque, so the result is
			// translucent only when every layer is.
			alpha = true;
			for (int i = 0; i< parts.length;i++){
				// An unregistered name yields null, which fails on the next line.
				imgs[i] = ImageLibrary.getImage(parts[i]);
				if (!imgs[i].isTransparent())
					alpha = false;
			}
			// The canvas takes the first layer's size; later layers are drawn at the origin and
			// clipped, so a 48x48 layer over a 32x32 first layer shows only its top-left 32x32.
			Image first = imgs[0].getImage();
			image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(
					first.getWidth(null),first.getHeight(null),alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE);
			Graphics2D g = image.createGraphics();
			for (int i = 0; i< imgs.length;i++){
				g.drawImage(imgs[i].getImage(),0,0,null);
			}
			g.dispose();
			return;
		}
		// For example "tiles.png 32 0 16 16 true" copies the 16x16 region starting at (32,0) into
		// a translucent image.
		String[] dataParts = data.split("[ \\t]+");
		String location = dataParts[0];
		int x = Integer.parseInt(dataParts[1]);
		int y = Integer.parseInt(dataParts[2]);
		int w = Integer.parseInt(dataParts[3]);
		int h = Integer.parseInt(dataParts[4]);
		// Without a sixth token alpha stays false and the copy is opaque.
		if (dataParts.length > 5)
			alpha = Boolean.parseBoolean(dataParts[5]);
		BufferedImage source = ImageLibrary.getCacheImage(location);
		image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(
				w,h,alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE);
		Graphics2D g = image.createGraphics();
		// The Src composite writes the clear color directly instead of blending, so every pixel
		// starts fully transparent before the copy.
		if (alpha){
			g.setComposite(AlphaComposite.Src);
			g.setColor(new Color(0,0,0,0));
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
		}
		// Maps source rectangle (x,y)-(x+w,y+h) onto destination (0,0)-(w,h), a same-size copy.
		g.drawImage(source,0,0,w,h,x,y,x+w,y+h,null);
		g.dispose();
	}

	public DisplayImage(BufferedImage img,boolean isTransparent) {
		image = img;
		alpha = isTransparent;
	}

	private BufferedImage getImage(){
		return image;
	}
	
	/**
	 * Returns the base image for its own size with no effects without building a key.
	 */
	public BufferedImage getImage(int width, int height, ImageEffect... effects){
		if (effects.length == 0 && width == image.getWidth() && height == image.getHeight())
			return image;
		return getImage(new ImageKey(width,height,effects));
	}
	
	public BufferedImage getImage(ImageKey key){
		// A null key also means the base image.
		if (key == null || (key.effects.length == 0 && key.width == image.getWidth() && key.height == image.getHeight()))
			return image;
		// Lookup relies on ImageKey equality, which compares effects in order, so the same effects
		// in another order produce a separate entry.
		BufferedImage img = gallery.get(key);
		if (img == null){
			img = ImageFactory.getCleanImage(key.width, key.height, alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,key.interpolation);
			g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
			// The clear fill uses Src, then the previous composite is restored so the scaled
			// drawing and effects blend normally.
			if (alpha){
				Composite c = g.getComposite();
				g.setComposite(AlphaComposite.Src);
				g.setColor(new Color(0,0,0,0));
				g.fillRect(0, 0, key.width,key.height);
				g.setComposite(c);
			}
			
			g.drawImage(image,0,0,key.width,key.height, null);
			for (ImageEffect effect:key.effects){
				// An effect may draw on g and return the same image, or return a new one; in that
				// case g is replaced so the next effect draws on the new image, e.g. GRAYSCALE
				// then ICON_BORDER puts the border on the gray copy.
				BufferedImage old = img;
				img = effect.process(g,img, key.width,key.height);
				if (img != old){
					g.dispose();
					g = img.createGraphics();
				}
			}
			g.dispose();
			gallery.put(key,img);
		}
		return img;
	}
	
	/**
	 * Map key for a variant: target size, interpolation hint and an ordered effect list.
	 */
	public static class ImageKey{
		public Object interpolation;

		public ImageKey(int width, int height, ImageEffect... effects){
			this(width,height,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR,effects);
		}
		
		public ImageKey(int width, int height, Object interpolation, ImageEffect... effects){
			this.width = width;
			this.height = height;
			this.effects = effects;
			this.interpolation = interpolation;
		}
		
		private ImageEffect[] effects;
		private int width,height;
		
		/**
		 * syntax for cloning into a new key but adding new effects will
		 * not modify width/height
		 * @param toClone
		 * @param addEffects
		 */
		public ImageKey(ImageKey toClone,ImageEffect... addEffects) {
			// Added effects come first and the cloned ones follow, so cloning a key with [A] and
			// adding [B] gives [B, A] and B runs first.
			width = toClone.width;
			height = toClone.height;
			// copyOf pads the tail with nulls, which the loop below fills with the cloned effects.
			effects = Arrays.copyOf(addEffects,addEffects.length + toClone.effects.length);
			interpolation = toClone.interpolation;
			for (int i = 0; i < toClone.effects.length; i++){
				effects[i+addEffects.length] = toClone.effects[i];
			}
		}

		public int getWidth() {
			return width;
		}
		
		public int getHeight(){
			return height;
		}
		
		@Override
		public int hashCode(){
			// Combines the same fields equals compares; interpolation must not be null or this
			// throws.
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(effects);
			result = prime * result + width;
			result = prime * result + height;
			result = prime * result + interpolation.hashCode();
			return result;
		}
		@Override
		public boolean equals(Object obj){
			if (obj instanceof ImageKey){
				ImageKey other = (ImageKey) obj;
				// Interpolation is compared by reference, so keys match when they hold the same
				// hint object, as with the RenderingHints constants.
				if (Arrays.equals(effects, other.effects)
						&& width == other.width
						&& height == other.height
						&& interpolation == other.interpolation)
					return true;
				else
					return false;
			}
			return false;
		}
			
		
	}

	public boolean isTransparent() {
		return alpha;
	}
}
