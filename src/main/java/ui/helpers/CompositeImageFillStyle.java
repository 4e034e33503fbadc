/*
 * Draws a nine-part image frame made of four corners, four edges and a fill. The images are loaded
 * from ImageLibrary under names built from a base name, an underscore and a part name. render
 * keeps a BoundsList of the area not yet painted: the corners are drawn and removed first, then
 * each edge takes a strip along its side of what remains, and FILL paints every region that is
 * left. Any part whose image is null is skipped.
 */
package ui.helpers;

import java.awt.Graphics2D;
import java.awt.Image;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class CompositeImageFillStyle extends ComponentFillStyle {

	private DisplayImage[] images;
	/**
	 * Multiplies image pixel sizes for the corners and edges. FILL ignores it and stretches its
	 * image over whatever area remains.
	 */
	private int scale;
	
	/** Creates a composite image fill style given a base name.
	 * 
	 * Automatically loads standard border images
	 * 
	 * @param name
	 */
	public CompositeImageFillStyle(String name){
		this(name, 1);
	}
	
	public CompositeImageFillStyle(String name, int scale){
		images = getImages(name);
		
		this.scale = scale;
	}
	
	private DisplayImage[] getImages(String name){
		// Holds one entry per StylePart, indexed by ordinal, so the order of the enum constants
		// decides which name fills each slot.
		DisplayImage[] imgs = new DisplayImage[9];
		
		for (int i = 0; i < imgs.length; i++){
			StringBuilder builder = new StringBuilder();
			builder.append(name);
			builder.append('_');
			// An enum constant prints as its name. For example, the base name "panel" gives
			// "panel_NW" for index 0.
			builder.append(StylePart.values()[i]);
			
			imgs[i] = ImageLibrary.getImage(builder.toString());
		}
		
		return imgs;
	}
	
	@Override
	public void render(Graphics2D g, int x, int y, int w, int h) {
		BoundsList bounds = new BoundsList();
		bounds.add(new Bounds(x, y, w, h));
		
		// Parts run in declaration order: the corners, then N, W, S, E, then FILL. The edges
		// search the area left after the corners are removed, so this order matters.
		for (StylePart sp : StylePart.values())
			if (images[sp.ordinal()] != null)
				sp.draw(g, images[sp.ordinal()].getImage(null), x, y, w, h, scale, bounds);
	}
	
	@Override
	public boolean isTransparent() {
		// Transparency is judged from the NW image alone, and a missing NW image counts as
		// transparent.
		return images[0] == null || images[0].isTransparent();
	}
	
	/**
	 * Validity also depends only on the NW image being present.
	 */
	public boolean isValid(){
		if (images[0] != null)
			return true;
		return false;
	}
	
	private static enum StylePart {
		
		NW {

			@Override
			public void draw(Graphics2D g, Image img, int x, int y, int w, int h, int scale, BoundsList availableArea) {
				// Corners are capped at half the area, rounded. For example, a 16 px image at
				// scale 2 wants 32 px, but when w is 50 it is limited to 25.
				int width = Math.min(img.getWidth(null) * scale, (int)Math.round(w / 2.0));
				int height = Math.min(img.getHeight(null) * scale, (int)Math.round(h / 2.0));
				
				g.drawImage(img, x, y, width, height, null);
				availableArea.remove(new Bounds(x, y, width, height));
			}
			
		},
		NE {

			@Override
			public void draw(Graphics2D g, Image img, int x, int y, int w, int h, int scale, BoundsList availableArea) {
				int width = Math.min(img.getWidth(null) * scale, (int)Math.round(w / 2.0));
				int height = Math.min(img.getHeight(null) * scale, (int)Math.round(h / 2.0));
				
				g.drawImage(img, x + w - width, y, width, height, null);
				availableArea.remove(new Bounds(x + w - width, y, width, height));
			}
			
		},
		SW {

			@Override
			public void draw(Graphics2D g, Image img, int x, int y, int w, int h, int scale, BoundsList availableArea) {
				int width = Math.min(img.getWidth(null) * scale, (int)Math.round(w / 2.0));
				int height = Math.min(img.getHeight(null) * scale, (int)Math.round(h / 2.0));
				
				g.drawImage(img, x, y + h - height, width, height, null);
				availableArea.remove(new Bounds(x, y + h - height, width, height));
			}
			
		},
		SE {

			@Override
			public void draw(Graphics2D g, Image img, int x, int y, int w, int h, int scale, BoundsList availableArea) {
				int width = Math.min(img.getWidth(null) * scale, (int)Math.round(w / 2.0));
				int height = Math.min(img.getHeight(null) * scale, (int)Math.round(h / 2.0));
				
				g.drawImage(img, x + w - width, y + h - height, width, height, null);
				availableArea.remove(new Bounds(x + w - width, y + h - height, width, height));
			}
			
		},
		
		N {

			@Override
			public void draw(Graphics2D g, Image img, int x, int y, int w, int h, int scale, BoundsList availableArea) {
				// Takes the last remaining region whose top lies on the area's top edge and draws
				// a strip across its full width, image height × scale tall. If no region touches
				// the top, nothing is drawn.
				Bounds carved = null;
				for (Bounds b : availableArea){
					if (b.y == y) {
						carved = new Bounds(b.x, b.y, b.w, img.getHeight(null) * scale);
					}
				}
				if (carved != null){
					g.drawImage(img, carved.x, carved.y, carved.w, carved.h, null);
					availableArea.remove(carved);
				}
			}
			
		},
		W {

			@Override
			public void draw(Graphics2D g, Image img, int x, int y, int w, int h, int scale, BoundsList availableArea) {
				Bounds carved = null;
				for (Bounds b : availableArea){
					// Matches regions on the area's left edge and takes a strip image width ×
					// scale wide, spanning the region's full height.
					if (b.x == x) {
						carved = new Bounds(b.x, b.y, img.getWidth(null) * scale, b.h);
					}
				}
				if (carved != null){
					g.drawImage(img, carved.x, carved.y, carved.w, carved.h, null);
					availableArea.remove(carved);
				}
			}
			
		},
		S {

			@Override
			public void draw(Graphics2D g, Image img, int x, int y, int w, int h, int scale, BoundsList availableArea) {
				Bounds carved = null;
				for (Bounds b : availableArea){
					// Matches regions whose bottom lies on the area's bottom edge and places the
					// strip flush with that bottom.
					if (b.y + b.h == y + h){
						carved = new Bounds(b.x, b.y + b.h - img.getHeight(null) * scale, b.w, img.getHeight(null) * scale);
					}
				}
				if (carved != null){
					g.drawImage(img, carved.x, carved.y, carved.w, carved.h, null);
					availableArea.remove(carved);
				}
			}
			
		},
		E {

			@Override
			public void draw(Graphics2D g, Image img, int x, int y, int w, int h, int scale, BoundsList availableArea) {
				Bounds carved = null;
				for (Bounds b : availableArea){
					if (b.x + b.w == x + w){
						// Matches regions whose right side lies on the area's right edge and
						// places the strip flush with that side.
						carved = new Bounds(b.x + b.w - img.getWidth(null) * scale, b.y, img.getWidth(null) * scale, b.h);
					}
				}
				if (carved != null){
					g.drawImage(img, carved.x, carved.y, carved.w, carved.h, null);
					availableArea.remove(carved);
				}
			}
			
		},
		
		FILL {
			
			@Override
			public void draw(Graphics2D g, Image img, int x, int y, int w, int h, int scale, BoundsList availableArea) {
				// Stretches the one fill image separately over each region that is left.
				for (Bounds b : availableArea)
					g.drawImage(img, b.x, b.y, b.w, b.h, null);
			}
			
		};
		
		public abstract void draw(Graphics2D g, Image img, int x, int y, int w, int h, int scale, BoundsList availableArea);
		
	}
	
}
