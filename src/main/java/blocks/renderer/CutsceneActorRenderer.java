/*
 * Resolves the delegate renderer for each block on its first draw and stores it on the block, so
 * each actor parses its style string once. The delegate is handed this renderer's map component
 * before every draw.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;

import java.awt.Graphics2D;

import main.Statics;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

/**
 * A renderer that creates a new renderer based on the details in the block's
 * ACTOR_RENDER_STYLE parameter, or falls back to its own image if it is not
 * present.
 */
public class CutsceneActorRenderer extends BlockRenderer {

	private DisplayImage defaultImg;
	
	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		BlockRenderer renderer = (BlockRenderer) block.getParameter(BlockParameter.ACTOR_RENDERER_INSTANCE);
		// A renderer stored on the block is used directly; the style string is read only when none
		// is stored yet.
		if(renderer == null) {
			String renderString = (String) block.getParameter(BlockParameter.ACTOR_RENDER_STYLE);
			
			if(renderString == null) {
				g.drawImage(defaultImg.getImage(Statics.SPRITE_KEY), x, y, null);
				return;
			}
			
			// Splitting at the first space gives the class name and the remaining parameter
			// string, the two elements that createRenderer expects.
			renderer = BlockRenderer.createRenderer(renderString.split(" ", 2));
			block.setParameter(BlockParameter.ACTOR_RENDERER_INSTANCE, renderer);
			
			// When creation fails, the style is removed as well as the stored renderer being null,
			// so later draws go straight to the default image without trying to create it again.
			if(renderer == null) {
				block.removeParameter(BlockParameter.ACTOR_RENDER_STYLE);
				g.drawImage(defaultImg.getImage(Statics.SPRITE_KEY), x, y, null);
				return;
			}
		}
		// The delegate has no map component of its own, so it is given this one before every draw.
		renderer.setMapComponent(mapComponent);
		renderer.drawBlock(block, g, x, y);
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		g.drawImage(defaultImg.getImage(Statics.SPRITE_KEY), x, y, null);
	}

	@Override
	public DisplayImage getPickupImage() {
		return defaultImg;
	}

	@Override
	public void setParameterString(String params) {
		defaultImg = ImageLibrary.getImage(params);
	}
}
