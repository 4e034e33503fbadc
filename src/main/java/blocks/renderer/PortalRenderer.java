/*
 * Builds portal tiles from a base image plus an overlay chosen by which of four EFFECT parameters
 * are set. Each of the 16 combinations is composed the first time it is requested and then cached.
 * The overlay is one of five images (single, double, crossed, triple or quad), rotated in quarter
 * turns about the tile centre to match the directions. The cache belongs to the renderer instance
 * and is never cleared, so images loaded after an entry is built do not change that entry.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import main.Statics;

import ui.image.DisplayImage;
import ui.image.ImageFactory;
import ui.image.ImageLibrary;

public class PortalRenderer extends BlockRenderer{
	
	/**
	 * Indexed by direction bits: 1 north, 2 south, 4 east, 8 west.
	 */
	private BufferedImage[] createdImages = new BufferedImage[16];
	private DisplayImage base;
	private DisplayImage portSingle;
	private DisplayImage portDouble;
	private DisplayImage portCrossed;
	private DisplayImage portTriple;
	private DisplayImage portQuad;

	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		BufferedImage portal = getPortal(block.hasParameter(BlockParameter.EFFECT_NORTH),
				block.hasParameter(BlockParameter.EFFECT_SOUTH),
				block.hasParameter(BlockParameter.EFFECT_EAST),
				block.hasParameter(BlockParameter.EFFECT_WEST));
		g.drawImage(portal, x, y, null);
	}
	
	private BufferedImage getPortal(boolean north, boolean south, boolean east, boolean west){
		// Example: south and east give 2|4 = 6, which selects the crossed overlay rotated two
		// quarter turns.
		int idx = 0;
		if(north){idx |= 1;}
		if(south){idx |= 2;}
		if(east){idx |= 4;}
		if(west){idx |= 8;}
		if(createdImages[idx] == null){
			createdImages[idx] = ImageFactory.getCleanImage(STS, STS, Transparency.TRANSLUCENT);
			Graphics2D g = createdImages[idx].createGraphics();
			g.drawImage(base.getImage(Statics.SPRITE_KEY), 0, 0, null);
			int rotation = 0;
			DisplayImage port = null;
			// Index 0 leaves port null, so only the base is drawn; cases that set no rotation keep
			// 0.
			switch(idx){
			case 1:
				port = portSingle;
				rotation = 0;
				break;
				
			case 2:
				port = portSingle;
				rotation = 2;
				break;
				
			case 3:
				port = portDouble;
				break;
				
			case 4:
				port = portSingle;
				rotation = 1;
				break;
				
			case 5:
				port = portCrossed;
				rotation = 1;
				break;
				
			case 6:
				port = portCrossed;
				rotation = 2;
				break;
				
			case 7:
				port = portTriple;
				rotation=1;
				break;
				
			case 8:
				port = portSingle;
				rotation = 3;
				break;
				
			case 9:
				port = portCrossed;
				break;
				
			case 10:
				port = portCrossed;
				rotation = 3;
				break;
				
			case 11:
				port = portTriple;
				rotation = 3;
				break;
				
			case 12:
				port = portDouble;
				rotation = 1;
				break;
				
			case 13:
				port = portTriple;
				break;
				
			case 14:
				port = portTriple;
				rotation = 2;
				break;
				
			case 15:
				port = portQuad;
				break;
			}
			
			if(rotation != 0){
				// The rotation is applied after the base is drawn, so only the overlay turns;
				// positive angles turn clockwise on screen because y points down.
				g.rotate(rotation*Math.PI/2, STS/2, STS/2);
			}
			
			if(port != null){
				g.drawImage(port.getImage(Statics.SPRITE_KEY), 0, 0, null);
			}
			// Only the temporary graphics is released; the composed image stays in the cache for
			// reuse.
			g.dispose();
		}
		return createdImages[idx];
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		// The editor always shows the north-only variant.
		g.drawImage(getPortal(true, false, false, false), x, y, null);
	}

	@Override
	public void setParameterString(String params) {
		String[] parts = params.split("[ \t]+");
		this.base = ImageLibrary.getImage(parts[0]);
		// parts[1] is the shared prefix for the five overlay image names.
		portSingle = ImageLibrary.getImage(parts[1]+"_single");
		portDouble = ImageLibrary.getImage(parts[1]+"_double");
		portCrossed = ImageLibrary.getImage(parts[1]+"_crossed");
		portTriple = ImageLibrary.getImage(parts[1]+"_triple");
		portQuad = ImageLibrary.getImage(parts[1]+"_quad");
	}

	@Override
	public DisplayImage getPickupImage() {
		return base;
	}

}
