/*
 * Paints a rectangle in one solid color with no border, and reports transparency from that color's
 * alpha channel.
 */
package ui.helpers;

import java.awt.Color;
import java.awt.Graphics2D;

import main.Statics;

/** Fill style for a single solid color with no border
 *
 */
public class ColorFillStyle extends ComponentFillStyle {
	
	
	public static final ColorFillStyle DEFAULT_FILL_STYLE = new ColorFillStyle(Statics.DEFAULT_FILL_COLOR);
	public static final ColorFillStyle DARK_FILL_STYLE = new ColorFillStyle(Statics.DARK_FILL_COLOR);
	
	protected Color background;
	
	public ColorFillStyle(Color background){
		this.background = background;
	}
	
	public Color getColor(){
		return background;
	}

	@Override
	public void render(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(background);
		g.fillRect(x, y, w, h);
	}
	
	@Override
	public boolean isTransparent(){
		// Any alpha other than fully opaque counts as transparent. For example, an alpha of 254
		// returns true just as 0 does.
		if (background.getAlpha() != 255)
			return true;
		return false;
	}

}
