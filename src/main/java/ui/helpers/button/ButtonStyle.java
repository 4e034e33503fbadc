/*
 * Base for button renderers: each subclass draws four visual states into a given rectangle.
 * Subclasses may override isExact (default false) and isReady (default true).
 */
package ui.helpers.button;

import java.awt.Graphics2D;

import ui.components.ButtonComponent;

public abstract class ButtonStyle {
	public abstract void renderIdle(Graphics2D g, int x, int y, int w, int h, ButtonComponent but);
	public abstract void renderHighlighted(Graphics2D g, int x, int y, int w, int h, ButtonComponent but);
	public abstract void renderPressed(Graphics2D g, int x, int y, int w, int h, ButtonComponent but);
	public abstract void renderDisabled(Graphics2D g, int x, int y, int w, int h, ButtonComponent but);
	

	public boolean isExact() {
		return false;
	}

	public boolean isReady() {
		return true;
	}
}
