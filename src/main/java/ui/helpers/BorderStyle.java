package ui.helpers;

import java.awt.Graphics2D;

/**
 * A border style is simply information on how much space to allocate to each
 * component and an outline to put around it.
 */
public abstract class BorderStyle {

	/**
	 * Get the inset of the top of the border.
	 * 
	 * @return the top inset
	 */
	public abstract int getTopInset();

	/**
	 * Get the inset of the left side of the border.
	 * 
	 * @return the left inset
	 */
	public abstract int getLeftInset();

	/**
	 * Get the inset of the right side of the border.
	 * 
	 * @return the right inset
	 */
	public abstract int getRightInset();

	/**
	 * Get the inset of the bottom of the border.
	 * 
	 * @return the bottom inset
	 */
	public abstract int getBottomInset();

	/**
	 * Paint the border to some graphic context.
	 * 
	 * @param g
	 *            the graphic context
	 */
	public abstract void paint(Graphics2D g, int xTop, int yTop, int width, int height);
}
