/*
 * Reports fixed insets from its four fields and leaves paint empty, so a component gets margins
 * with nothing drawn in them.
 */
package ui.helpers;

import java.awt.Graphics2D;

/**
 * A border that only reserves space around a component and paints nothing.
 */
public class EmptyBorder extends BorderStyle {
	private int top, left, bottom, right;
	
	/**
	 * Zero on all four sides.
	 */
	public EmptyBorder() {
		this(0, 0, 0, 0);
	}
	
	public EmptyBorder(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
	
	public int getTopInset() {
		return top;
	}
	public int getLeftInset() {
		return left;
	}
	public int getRightInset() {
		return right;
	}
	public int getBottomInset() {
		return bottom;
	}
	public void paint(Graphics2D g, int xTop, int yTop, int width, int height) {
	}
}
