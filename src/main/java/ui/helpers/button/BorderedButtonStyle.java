/*
 * Draws a button as a white double outline around a sprite drawn 4 pixels in. Highlighted and
 * pressed states add a two-pixel frame just inside the outer line, green for highlighted. Disabled
 * looks the same as idle.
 */
package ui.helpers.button;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import main.Statics;

import ui.components.ButtonComponent;
import ui.image.DisplayImage;

public class BorderedButtonStyle extends ButtonStyle {
	public static final int BUTTON_BORDER = 4;
	private BufferedImage img;
	
	public BorderedButtonStyle(DisplayImage img) {
		this(img.getImage(Statics.SPRITE_KEY));
	}
	
	public BorderedButtonStyle(BufferedImage img) {
		this.img = img;
	}
	
	public void renderDisabled(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		renderIdle(g, x, y, w, h, but);
	}

	
	public void renderHighlighted(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		renderIdle(g, x, y, w, h, but);
		g.setColor(Color.GREEN);
		// Two nested rectangles one and two pixels in; for w = 20 they span widths 18 and 16
		// pixels.
		for(int i = 0; i < 2; i++)
			g.drawRect(x + 1 + i, y + 1 + i, w - 3 - i*2, h - 3 - i*2);
	}

	
	public void renderIdle(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		g.setColor(Color.WHITE);
		g.drawRect(x, y, w - 1, h - 1);
		// The inner outline sits one pixel outside the image area, which starts at BUTTON_BORDER,
		// framing it.
		g.drawRect(x + BUTTON_BORDER - 1, y + BUTTON_BORDER - 1, w - (BUTTON_BORDER * 2) + 1, h - (BUTTON_BORDER * 2) + 1);
		g.setColor(Color.WHITE);
		// The image is drawn at its own size, not scaled to w by h.
		g.drawImage(img, x + BUTTON_BORDER, y + BUTTON_BORDER, null);
	}

	
	public void renderPressed(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		renderIdle(g, x, y, w, h, but);
		// No colour is set here, so the frame uses white, the last colour renderIdle set.
		for(int i = 0; i < 2; i++)
			g.drawRect(x + 1 + i, y + 1 + i, w - 3 - i*2, h - 3 - i*2);
	}

}
