/*
 * Draws each button state by scaling one of four images to the button's rectangle; no label is
 * drawn. Images come from ImageLibrary under a base name plus a state suffix, or are passed in
 * directly. A missing highlighted, pressed or disabled image reuses the idle one.
 */
package ui.helpers.button;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import ui.components.ButtonComponent;
import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class ImageButtonStyle extends ButtonStyle {
	private BufferedImage idle, highlighted, pressed, disabled;
	
	public ImageButtonStyle(String imageName) {
		idle = getImage(imageName + "_Idle");
		highlighted = getImage(imageName + "_Highlight");
		pressed = getImage(imageName + "_Pressed");
		disabled = getImage(imageName + "_Disabled");
		
		if(highlighted == null)
			highlighted = idle;
		if(pressed == null)
			pressed = idle;
		if(disabled == null)
			disabled = idle;
	}
	
	public ImageButtonStyle(BufferedImage idle, BufferedImage highlighted, BufferedImage pressed, BufferedImage disabled) {
		this.idle = idle;
		this.highlighted = highlighted != null ? highlighted : idle;
		this.pressed = pressed != null ? pressed : idle;
		this.disabled = disabled != null ? disabled : idle;
	}
	
	/**
	 * Returns null when the library has no entry, which the constructor treats as a missing state.
	 */
	private BufferedImage getImage(String name) {
		DisplayImage img = ImageLibrary.getImage(name);
		if(img == null)
			return null;
		return img.getImage(null);
	}
	
	@Override
	public void renderDisabled(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		// drawImage scales the image to exactly w by h.
		g.drawImage(disabled, x, y, w, h, null);
	}

	@Override
	public void renderHighlighted(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		g.drawImage(highlighted, x, y, w, h, null);
	}

	@Override
	public void renderIdle(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		g.drawImage(idle, x, y, w, h, null);
	}

	@Override
	public void renderPressed(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		g.drawImage(pressed, x, y, w, h, null);
	}

	/**
	 * Overrides the base default of false.
	 */
	@Override
	public boolean isExact() {
		return true;
	}
	
	
}
