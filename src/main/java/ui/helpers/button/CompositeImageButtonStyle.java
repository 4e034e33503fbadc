/*
 * Draws each button state by stretching a composite image fill over the area. The fill is named
 * from the base name plus "_Idle", "_Highlight", "_Pressed" or "_Disabled". It then renders the
 * label inside the insets with a colour override for that state. A state fill that isValid rejects
 * falls back to the idle fill.
 */
package ui.helpers.button;

import java.awt.Color;
import java.awt.Graphics2D;

import ui.components.ButtonComponent;
import ui.helpers.CompositeImageFillStyle;

public class CompositeImageButtonStyle extends ButtonStyle {
	private CompositeImageFillStyle idle, highlighted, pressed, disabled;
	private Color idleColor, highlightColor, pressedColor, disabledColor;
	private int topInset, bottomInset, leftInset, rightInset;
	
	/**
	 * Parameters run top, left, right, bottom. All four colours stay null, so each render passes
	 * null to setColorOverride.
	 */
	public CompositeImageButtonStyle(String name, int topInset, int leftInset, int rightInset, int bottomInset) {
		this.topInset = topInset;
		this.bottomInset = bottomInset;
		this.leftInset = leftInset;
		this.rightInset = rightInset;
		
		idle = new CompositeImageFillStyle(name + "_Idle");
		highlighted = new CompositeImageFillStyle(name + "_Highlight");
		pressed = new CompositeImageFillStyle(name + "_Pressed");
		disabled = new CompositeImageFillStyle(name + "_Disabled");
		
		if(!highlighted.isValid())
			highlighted = idle;
		if(!pressed.isValid())
			pressed = idle;
		if(!disabled.isValid())
			disabled = idle;		
	}
	
	/**
	 * Insets come after the colours in the same top, left, right, bottom order as the other
	 * constructor.
	 */
	public CompositeImageButtonStyle(String name, Color idleColor, Color highlightColor, Color pressedColor, Color disabledColor, int topInset, int leftInset, int rightInset, int bottomInset) {
		this.idleColor = idleColor;
		this.pressedColor = pressedColor;
		this.highlightColor = highlightColor;
		this.disabledColor = disabledColor;
		
		this.topInset = topInset;
		this.bottomInset = bottomInset;
		this.leftInset = leftInset;
		this.rightInset = rightInset;
		
		idle = new CompositeImageFillStyle(name + "_Idle");
		highlighted = new CompositeImageFillStyle(name + "_Highlight");
		pressed = new CompositeImageFillStyle(name + "_Pressed");
		disabled = new CompositeImageFillStyle(name + "_Disabled");
		
		if(!highlighted.isValid())
			highlighted = idle;
		if(!pressed.isValid())
			pressed = idle;
		if(!disabled.isValid())
			disabled = idle;		
	}
	
	@Override
	public void renderIdle(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		idle.render(g, x, y, w, h);		
		but.getLabel().setColorOverride(idleColor);
		// The label area shrinks by the insets: w = 100, h = 30 with top 4, left 6, right 6,
		// bottom 4 gives 88 by 22, drawn at x + 6, y + 4.
		but.getLabel().setBounds(w - leftInset - rightInset, h - topInset - bottomInset);
		but.getLabel().render(g, x + leftInset, y + topInset);
	}
	

	
	@Override
	public void renderPressed(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		pressed.render(g, x, y, w, h);		
		but.getLabel().setColorOverride(pressedColor);
		but.getLabel().setBounds(w - leftInset - rightInset, h - topInset - bottomInset);
		but.getLabel().render(g, x + leftInset, y + topInset);
	}
	

	
	@Override
	public void renderHighlighted(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		highlighted.render(g, x, y, w, h);
		but.getLabel().setColorOverride(highlightColor);
		but.getLabel().setBounds(w - leftInset - rightInset, h - topInset - bottomInset);
		but.getLabel().render(g, x + leftInset, y + topInset);
	}
	

	
	@Override
	public void renderDisabled(Graphics2D g, int x, int y, int w, int h,
			ButtonComponent but) {
		disabled.render(g, x, y, w, h);
		but.getLabel().setColorOverride(disabledColor);
		but.getLabel().setBounds(w - leftInset - rightInset, h - topInset - bottomInset);
		but.getLabel().render(g, x + leftInset, y + topInset);
	}


	public boolean isExact() {
		return false;
	}

	/**
	 * The inset getters return the values that shrink and offset the label.
	 */
	public int getBottomInset() {
		return bottomInset;
	}

	public int getLeftInset() {
		return leftInset;
	}

	public int getRightInset() {
		return rightInset;
	}

	public int getTopInset() {
		return topInset;
	}
}
