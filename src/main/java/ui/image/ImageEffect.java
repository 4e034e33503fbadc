/*
 * Defines the steps DisplayImage.getImage applies in turn to a freshly scaled image. Each constant
 * either draws on the Graphics2D passed in and returns the same image, or returns a different
 * image, after which the caller switches its Graphics2D to that image for the next step. width and
 * height are the target size, which the border and cursor steps use for their rectangles.
 */
package ui.image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import main.Statics;

public enum ImageEffect{
	/**
	 * Two one-pixel rings: for 16x16, the white one covers pixels 0 to 15 on each edge and the
	 * black one 1 to 14.
	 */
	ICON_BORDER{
		@Override
		public BufferedImage process(Graphics2D g, BufferedImage img,int width,int height) {
			g.setColor(Color.WHITE);
			g.drawRect(0,0,width-1,height-1);
			g.setColor(Color.BLACK);
			g.drawRect(1,1,width-3,height-3);
			return img;
		}
	},
	GREEN_BORDER{
		@Override
		public BufferedImage process(Graphics2D g, BufferedImage img,int width,int height) {
			g.setColor(Statics.DARK_GREEN);
			g.drawRect(0,0,width-1,height-1);
			g.drawRect(1,1,width-3,height-3);
			return img;
		}
	},
	GRAYSCALE{
		@Override
		public BufferedImage process(Graphics2D g, BufferedImage img,int width,int height) {
			// Drawing into a TYPE_BYTE_GRAY image converts to gray; RescaleOp then multiplies each
			// level by 1.5 with clamping, so 100 becomes 150 and 200 becomes 255. A new image is
			// returned, so the caller's Graphics2D is replaced.
			BufferedImage returned = new BufferedImage(img.getWidth(),img.getHeight(),BufferedImage.TYPE_BYTE_GRAY);
			g = returned.createGraphics();
			g.drawImage(img,0,0,null);
			g.dispose();
			return new RescaleOp(1.5f,0.0f,null).filter(returned,returned);
		}
	},
	REDSCALE{

		@Override
		public BufferedImage process(Graphics2D g, BufferedImage img,int width,int height) {
			return ImageHelper.getRedFilter().filter(img,img);
		}
		
	},
	PINKSCALE{

		@Override
		public BufferedImage process(Graphics2D g, BufferedImage img, int width, int height){
			return ImageHelper.getPinkFilter().filter(img,img);
		}	
	},
	HIGHLIGHT{

		@Override
		public BufferedImage process(Graphics2D g, BufferedImage img, int width, int height) {
			// Needs an image registered as "UIButtonOverlay"; its scaled variant comes from that
			// image's own cache.
			g.drawImage(ImageLibrary.getImage("UIButtonOverlay").getImage(width,height), 0, 0,null);
			return img;
		}
	},
	TOOL_CURSOR{

		@Override
		public BufferedImage process(Graphics2D g, BufferedImage img, int width, int height) {
			Dimension d;
			// The cursor size is asked for once, with 4 extra pixels for the two rings, and kept
			// in Statics; later calls reuse it whatever width and height are.
			if (Statics.TOOL_PICKUP_BOUNDS == null)
				d = Statics.TOOL_PICKUP_BOUNDS = Toolkit.getDefaultToolkit().getBestCursorSize(width+4, height+4);
			else
				d = Statics.TOOL_PICKUP_BOUNDS;
			BufferedImage returned = ImageFactory.getCleanImage(d.width,d.height,Transparency.BITMASK);
			g = returned.createGraphics();
			Composite c = g.getComposite();
			g.setComposite(AlphaComposite.Src);
			g.setColor(new Color(0,0,0,0));
			g.fillRect(0, 0, returned.getWidth(), returned.getHeight());
			g.setComposite(c);
			// Centers the image, e.g. a 32-pixel cursor and 16-pixel image give offset 8.
			int offsetX = (d.width-img.getWidth())/2;
			int offsetY = (d.height-img.getHeight())/2;
			g.drawImage(img,offsetX,offsetY,null);
			g.setColor(Color.WHITE);
			// The white ring spans offsetX-2 to offsetX+width+1, two pixels outside the image; the
			// black ring sits one pixel outside.
			g.drawRect(offsetX-2,offsetY-2,width+3,height+3);
			g.setColor(Color.BLACK);
			g.drawRect(offsetX-1,offsetY-1,width+1,height+1);
			g.dispose();
			return returned;
		}
		
	};
	
	abstract public BufferedImage process(Graphics2D g, BufferedImage img, int width, int height);
}
