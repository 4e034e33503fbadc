/*
 * Checks that the red-scale effect turns a black pixel into dark red (127, 0, 0) for both an
 * opaque and a translucent image, so both image paths must give the same colour.
 */
package ui.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

public class ImageEffectTest {

	@Test
	public void redScaleTintsOpaqueAndTranslucentImages() {
		for (int transparency : new int[] { Transparency.OPAQUE, Transparency.TRANSLUCENT }) {
			BufferedImage black = ImageFactory.getCleanImage(2, 2, transparency);
			black.setRGB(0, 0, Color.BLACK.getRGB());
			DisplayImage image = new DisplayImage(black, transparency != Transparency.OPAQUE);

			BufferedImage red = image.getImage(2, 2, ImageEffect.REDSCALE);
			assertEquals(new Color(127, 0, 0).getRGB(), red.getRGB(0, 0));
		}
	}
}
