/*
 * Draws a pulsing pickup whose sprite is recoloured on each draw with the block's COLOR_RGB,
 * through ColoredBlockRenderer.getFilteredImage.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class KeyRenderer extends EquipmentRenderer{

	@Override
	protected BufferedImage getEquipmentImage(GameBlock block) {
		return ColoredBlockRenderer.getFilteredImage(super.getEquipmentImage(block), (Color)block.getParameter(BlockParameter.COLOR_RGB));
	}
	
}
