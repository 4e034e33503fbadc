/*
 * Stacks several borders from the outside in. Each inset getter sums the matching inset of every
 * child. paint draws each border inside the area left over by the borders before it.
 */
package ui.helpers;

import java.awt.Graphics2D;

public class CompositeBorder extends BorderStyle {

	private BorderStyle[] borders;
	
	public CompositeBorder(BorderStyle... borders){
		this.borders = borders;
	}
	
	@Override
	public int getBottomInset() {
		int total = 0;
		for (BorderStyle b : borders)
			total += b.getBottomInset();
		return total;
	}

	@Override
	public int getLeftInset() {
		int total = 0;
		for (BorderStyle b : borders)
			total += b.getLeftInset();
		return total;
	}

	@Override
	public int getRightInset() {
		int total = 0;
		for (BorderStyle b : borders)
			total += b.getRightInset();
		return total;
	}

	@Override
	public int getTopInset() {
		int total = 0;
		for (BorderStyle b : borders)
			total += b.getTopInset();
		return total;
	}

	@Override
	public void paint(Graphics2D g, int xStart, int yStart, int width, int height) {
		for (BorderStyle b : borders){
			b.paint(g, xStart, yStart, width, height);
			// The area shrinks after each paint. For example, with left insets of 2 and 3, the
			// second border starts at xStart + 2 and the total left inset is 5.
			xStart += b.getLeftInset();
			yStart += b.getTopInset();
			width -= b.getLeftInset() + b.getRightInset();
			height -= b.getTopInset() + b.getBottomInset();
		}
	}

}
