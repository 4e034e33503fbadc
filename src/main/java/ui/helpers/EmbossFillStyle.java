/*
 * Paints a rectangle as a 3x3 grid of solid colors: four corners that are borderWidth square, four
 * edge strips and a center, each taken from one entry of a nine-color array. The base-color
 * constructor makes the top and right edges brighter and the left and bottom edges darker than the
 * base.
 */
package ui.helpers;

import java.awt.Color;
import java.awt.Graphics2D;

public class EmbossFillStyle extends ComponentFillStyle {
	
	protected Color[] colors;
	
	private int borderWidth;
	
	/** Creates an emboss fill style given a base color and a border width
	 * 
	 * @param base
	 * @param borderWidth
	 */
	public EmbossFillStyle(Color base, int borderWidth){
		// The index layout is 0 NW, 1 NE, 2 SW, 3 SE, 4 top, 5 bottom, 6 left, 7 right, 8 center,
		// and render relies on it.
		colors = new Color[9];
		
		colors[0] = base;
		colors[4] = base.brighter();
		colors[1] = colors[4].brighter();
		colors[6] = base.darker();
		colors[8] = base;
		colors[7] = colors[4];
		colors[2] = colors[6].darker();
		colors[5] = colors[6];
		colors[3] = base;
		
		this.borderWidth = borderWidth;
	}
	
	/**
	 * The array is used as given and must follow the same nine-entry layout.
	 */
	public EmbossFillStyle(Color[] colors, int borderWidth){
		this.colors = colors;
		this.borderWidth = borderWidth;
	}

	@Override
	public void render(Graphics2D g, int x, int y, int w, int h) {

		g.setColor(colors[0]);
		g.fillRect(x, y, borderWidth, borderWidth);
		
		g.setColor(colors[1]);
		g.fillRect(x + w - borderWidth, y, borderWidth, borderWidth);
		
		g.setColor(colors[2]);
		g.fillRect(x, y + h - borderWidth, borderWidth, borderWidth);
		
		g.setColor(colors[3]);
		g.fillRect(x + w - borderWidth, y + h - borderWidth, borderWidth, borderWidth);
		
		g.setColor(colors[4]);
		// Edges span the width between the corners. For example, w 40 with borderWidth 3 gives a
		// 34 px top strip.
		g.fillRect(x + borderWidth, y, w - borderWidth * 2, borderWidth);
		
		g.setColor(colors[5]);
		g.fillRect(x + borderWidth, y + h - borderWidth, w - borderWidth * 2, borderWidth);
		
		g.setColor(colors[6]);
		g.fillRect(x, y + borderWidth, borderWidth, h - borderWidth * 2);
		
		g.setColor(colors[7]);
		g.fillRect(x + w - borderWidth, y + borderWidth, borderWidth, h - borderWidth * 2);
		
		g.setColor(colors[8]);
		g.fillRect(x + borderWidth, y + borderWidth, w - borderWidth * 2, h - borderWidth * 2);
		
	}
	
	@Override
	public boolean isTransparent(){
		// Only the NW corner color is checked, so alpha in the other entries does not affect the
		// result.
		if (colors[0].getAlpha() < 255)
			return true;
		return false;
	}

}
