/*
 * Paints a rectangular button as nine colour blocks: four corner squares, four edge strips and a
 * centre. It then draws the button's label over the whole area. The constructor derives three
 * palettes from the nine given colours: highlighted by brightening each, pressed by swapping
 * opposite highlighted corners and edges, and disabled as dark grey. Each state method only hands
 * its palette to the shared render.
 */
package ui.helpers.button;

import java.awt.Color;
import java.awt.Graphics2D;

import ui.components.ButtonComponent;

public class BlockButtonStyle extends ButtonStyle {
	
	public static final int BUTTON_BORDER = 4;
	
	/**
	 * Palette order read by render: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right
	 * corners, then 4 top, 5 bottom, 6 left, 7 right edges, and 8 centre. The constructor reads
	 * buttonColors[0] to [8].
	 */
	private Color normal[], highlighted[], pressed[], disabled[];
	
	private int borderWidth;
	public BlockButtonStyle(Color buttonColors[], int borderWidth) {
		normal = buttonColors;
		this.borderWidth = borderWidth;
		highlighted = new Color[9];
		highlighted[0] = normal[0].brighter();
		highlighted[1] = normal[1].brighter();
		highlighted[2] = normal[2].brighter();
		highlighted[3] = normal[3].brighter();
		highlighted[4] = normal[4].brighter();
		highlighted[5] = normal[5].brighter();
		highlighted[6] = normal[6].brighter();
		highlighted[7] = normal[7].brighter();
		highlighted[8] = normal[8].brighter();
		pressed = new Color[9];
		// Top-left swaps with bottom-right, top-right with bottom-left, top with bottom and left
		// with right; the centre stays, so the shading appears inverted.
		pressed[0] = highlighted[3];
		pressed[1] = highlighted[2];
		pressed[2] = highlighted[1];
		pressed[3] = highlighted[0];
		pressed[4] = highlighted[5];
		pressed[5] = highlighted[4];
		pressed[6] = highlighted[7];
		pressed[7] = highlighted[6];
		pressed[8] = highlighted[8];
		disabled = new Color[9];
		disabled[0] = toGrayscale(normal[0]);
		disabled[1] = toGrayscale(normal[1]);
		disabled[2] = toGrayscale(normal[2]);
		disabled[3] = toGrayscale(normal[3]);
		disabled[4] = toGrayscale(normal[4]);
		disabled[5] = toGrayscale(normal[5]);
		disabled[6] = toGrayscale(normal[6]);
		disabled[7] = toGrayscale(normal[7]);
		disabled[8] = toGrayscale(normal[8]);
	}
	
	/**
	 * Shares the palette arrays with style instead of copying them, so a change to an element
	 * shows in both.
	 */
	public BlockButtonStyle(BlockButtonStyle style) {
		this.normal = style.normal;
		this.highlighted = style.highlighted;
		this.pressed = style.pressed;
		this.disabled = style.disabled;
		this.borderWidth = style.borderWidth;
	}

	private Color toGrayscale(Color color) {
		// Dividing the channel sum by 6 instead of 3 halves the average brightness, so the grey
		// never exceeds 127; (200, 100, 60) sums to 360 and gives grey 60.
		int avg = (color.getRed() + color.getGreen() + color.getBlue() ) / 6;
		return new Color(avg, avg, avg);
	}
	
	/**
	 * Edge and centre lengths are w or h minus twice borderWidth; with borderWidth 4 and w = 50,
	 * the top strip is 42 wide. The label is sized to the full w by h and drawn at x, y, not
	 * inside the border.
	 */
	private void render(Graphics2D g, int x, int y, int w, int h, ButtonComponent but, Color colors[]) {

		//corners
		g.setColor(colors[0]);
		g.fillRect(x, y, borderWidth, borderWidth);  					//tl
		g.setColor(colors[1]);
		g.fillRect(x+w-borderWidth, y, borderWidth, borderWidth);  				//tr
		g.setColor(colors[2]);
		g.fillRect(x, y+h-borderWidth, borderWidth, borderWidth);  				//bl
		g.setColor(colors[3]);
		g.fillRect(x+w-borderWidth, y+h-borderWidth, borderWidth, borderWidth);  				//br
		//sides
		g.setColor(colors[4]);
		g.fillRect(x+borderWidth, y, w-borderWidth*2, borderWidth);
		g.setColor(colors[5]);
		g.fillRect(x+borderWidth, y+h-borderWidth, w-borderWidth*2, borderWidth);
		g.setColor(colors[6]);
		g.fillRect(x, y+borderWidth, borderWidth, h-borderWidth*2);
		g.setColor(colors[7]);
		g.fillRect(x+w-borderWidth, y+borderWidth, borderWidth, h-borderWidth*2);
		//center
		g.setColor(colors[8]);
		g.fillRect(x+borderWidth, y+borderWidth, w-borderWidth*2, h-borderWidth*2);
		
		but.getLabel().setBounds(w, h);
		but.getLabel().render(g, x, y);
	}
	
	
	public void renderDisabled(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
		this.render(g, x, y, w, h, but, disabled);
	}

	
	public void renderHighlighted(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
		this.render(g, x, y, w, h, but, highlighted);
	}

	
	public void renderIdle(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
		this.render(g, x, y, w, h, but, normal);
	}

	
	public void renderPressed(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
		this.render(g, x, y, w, h, but, pressed);
	}	

}
