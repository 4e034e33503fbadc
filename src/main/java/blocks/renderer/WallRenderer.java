/*
 * Draws wall tiles that join visually with straight neighbours of the same wall type.
 * setParameterString must run first: it loads a fill sprite, four edge sprites and four corner
 * sprites, then pre-renders all sixteen open/joined side combinations into frames. Drawing builds
 * a four-bit mask from the matching neighbours, copies that frame, clips it for edible blocks and
 * adds a decoration chosen by visual detail.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import main.Statics;

import map.Direction;

import ui.image.DisplayImage;
import ui.image.ImageFactory;
import ui.image.ImageLibrary;

public class WallRenderer extends BlockRenderer {
	private static final int STS = Statics.SCREEN_TILE_SIZE;
	// bit flags per direction, indexed by Direction ordinal
	private static final int[] DIRECTION_FLAGS = { 1, 2, 4, 8 };
	private DisplayImage base;
	private BufferedImage[] frames;
	private int wallType;

	private DisplayImage[] decorations;
	/**
	 * Edge thickness and corner size in screen pixels. They come from the east edge and north-west
	 * corner sprite widths multiplied by the sprite scale factor.
	 */
	private int edge;
	private int corner;

	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		int mask = 0;

		for (Direction d : Direction.STRAIGHT_VALUES) {
			// Each matching neighbour adds its own bit, so the mask runs 0 to 15; two neighbours
			// with flags 1 and 4 select frame 5.
			if (hasNeighbor(block, d)) mask += DIRECTION_FLAGS[d.ordinal()];
		}
		
		AffineTransform old = null;
		Integer current = (Integer) block.getParameter(BlockParameter.EDIBLE_TICK);
		// For edible blocks, drawing moves into a transform based at the tile origin that
		// clipEdible may alter. That is why x and y become 0 here, and the earlier transform is
		// restored afterwards.
		if (current != null) {
			old = g.getTransform();
			AffineTransform trans = new AffineTransform(old);
			trans.translate(x, y);
			trans = DefaultRenderer.clipEdible(g, block, trans, x, y);
			x = 0;
			y = 0;
			g.setTransform(trans);
		}

		g.drawImage(frames[mask], x, y, null);
		// A visual detail index past the end of the decoration list simply draws no decoration.
		if (decorations != null && block.getVisualDetail() < decorations.length) {
			g.drawImage(decorations[block.getVisualDetail()].getImage(Statics.SPRITE_KEY), x, y, null);
		}
		
		if (current != null) g.setTransform(old);
	}

	private boolean hasNeighbor(GameBlock block, Direction dir) {
		GameBlock neighbor = block.getDrawNeighbor(dir);
		// Matching asks the neighbour's renderer. A renderer that delegates isWallType, as the
		// cable renderer does, therefore joins walls of its base renderer's type.
		if (neighbor != null && neighbor.getRenderer() != null
				&& neighbor.getRenderer().isWallType(wallType))
			return true;

		return false;
	}

	@Override
	public boolean isWallType(int wallType) {
		if (this.wallType == wallType) return true;
		return false;
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		g.drawImage(base.getImage(Statics.SPRITE_KEY), x, y, null);
	}

	@Override
	public void setParameterString(String params) {
		String[] img = params.split("[ \t]+");
		base = ImageLibrary.getImage(img[0]);

		// The order matters: drawImage reads slot 0 as the fill, slots 1-4 as the north, south,
		// west and east edges, and slots 5-8 as the north-west, north-east, south-west and
		// south-east corners.
		BufferedImage[] parts = new BufferedImage[] {
				ImageLibrary.getImage(img[0] + "_FILL").getImage(null),
		        ImageLibrary.getImage(img[0] + "_N").getImage(null),
		        ImageLibrary.getImage(img[0] + "_S").getImage(null),
		        ImageLibrary.getImage(img[0] + "_W").getImage(null),
		        ImageLibrary.getImage(img[0] + "_E").getImage(null),
		        ImageLibrary.getImage(img[0] + "_NW").getImage(null),
		        ImageLibrary.getImage(img[0] + "_NE").getImage(null),
		        ImageLibrary.getImage(img[0] + "_SW").getImage(null),
		        ImageLibrary.getImage(img[0] + "_SE").getImage(null) };

		corner = parts[5].getWidth() * Statics.SPRITE_SCALE_FACTOR;
		edge = parts[4].getWidth() * Statics.SPRITE_SCALE_FACTOR;

		frames = new BufferedImage[16];

		for (int i = 0; i < 16; i++) {
			BufferedImage newImg = ImageFactory.getCleanImage(STS, STS, Transparency.TRANSLUCENT);
			Graphics2D g = newImg.createGraphics();
			drawImage(g, parts, 0, 0, i);
			g.dispose();
			frames[i] = newImg;
		}

		// With more than two tokens the form is base, decoration prefix, count, wall type; for
		// example, count 3 with prefix moss loads moss_0 to moss_2. Otherwise the second token is
		// the wall type and decorations stays null.
		if (img.length > 2) {
			wallType = Integer.parseInt(img[3]);
			int numDeco = Integer.parseInt(img[2]);
			decorations = new DisplayImage[numDeco];

			for (int i = 0; i < numDeco; i++) {
				decorations[i] = ImageLibrary.getImage(img[1] + "_" + i);
			}
		} else
			wallType = Integer.parseInt(img[1]);
	}

	private void drawImage(Graphics2D g, BufferedImage[] parts, int x, int y, int mask) {
		boolean hasNorth = (mask & DIRECTION_FLAGS[Direction.NORTH.ordinal()]) > 0;
		boolean hasSouth = (mask & DIRECTION_FLAGS[Direction.SOUTH.ordinal()]) > 0;
		boolean hasEast = (mask & DIRECTION_FLAGS[Direction.EAST.ordinal()]) > 0;
		boolean hasWest = (mask & DIRECTION_FLAGS[Direction.WEST.ordinal()]) > 0;

		// Src replaces pixels, alpha included, instead of blending them, so translucent areas of
		// the edge and corner sprites overwrite the fill.
		g.setComposite(AlphaComposite.Src);
		g.drawImage(parts[0], x, y, STS, STS, null);

		// draw edges
		if (!hasNorth) {
			// An edge is shortened by one corner at each end whose adjoining side is also open. If
			// STS were 32 and corner 8, a north edge with west and east both open starts 8 in and
			// is 16 wide.
			g.drawImage(parts[1], x + (hasWest ? 0 : corner), y,
			        STS - (hasWest ? 0 : corner) - (hasEast ? 0 : corner), edge, null);
		}
		if (!hasSouth) {
			g.drawImage(parts[2], x + (hasWest ? 0 : corner), y + STS - edge, STS
			        - (hasWest ? 0 : corner) - (hasEast ? 0 : corner), edge, null);
		}
		if (!hasWest) {
			g.drawImage(parts[3], x, y + (hasNorth ? 0 : corner), edge, STS
			        - (hasNorth ? 0 : corner) - (hasSouth ? 0 : corner), null);
		}
		if (!hasEast) {
			g.drawImage(parts[4], x + STS - edge, y + (hasNorth ? 0 : corner), edge, STS
			        - (hasNorth ? 0 : corner) - (hasSouth ? 0 : corner), null);
		}

		// draw corners
		if (!hasNorth && !hasWest) {
			// Corners are drawn only where both adjoining sides are open, filling the gaps the
			// shortened edges leave.
			g.drawImage(parts[5], x, y, corner, corner, null);
		}
		if (!hasNorth && !hasEast) {
			g.drawImage(parts[6], x + STS - corner, y, corner, corner, null);
		}
		if (!hasSouth && !hasWest) {
			g.drawImage(parts[7], x, y + STS - corner, corner, corner, null);
		}
		if (!hasSouth && !hasEast) {
			g.drawImage(parts[8], x + STS - corner, y + STS - corner, corner, corner, null);
		}
	}

	@Override
	public boolean isTransparent() {
		return base.isTransparent();
	}

	@Override
	public DisplayImage getPickupImage() {
		return base;
	}
}
