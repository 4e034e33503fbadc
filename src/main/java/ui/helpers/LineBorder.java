/*
 * Draws a solid border of one colour and thickness on any chosen sides of a rectangle, picked by a
 * bit mask, and reports insets to match so content can sit inside it. The inset getters and paint
 * read the same sides mask, so a side adds weight plus extraPadding to its inset only when that
 * side is also painted; the padding itself is left unpainted.
 */
package ui.helpers;

import java.awt.Color;
import java.awt.Graphics2D;

public class LineBorder extends BorderStyle {
	public static final LineBorder SIMPLE_BLACK_LINE = new LineBorder(Color.BLACK);
	
	/**
	 * Bit flags combined with | into the sides mask; for example TOP | LEFT = 3 draws only the top
	 * and left edges.
	 */
	public static final int TOP = 1;
	public static final int LEFT = 2;
	public static final int BOTTOM = 4;
	public static final int RIGHT = 8;
	
	
	/**
	 * Offset below the painted rectangle's top at which the left and right lines start; zero
	 * unless the four-argument constructor sets it.
	 */
	private int yStart;
	private int weight, sides, extraPadding;
	private Color color;
	
	public LineBorder(int weight, Color c, int sides) {
		this.weight = weight;
		this.sides = sides;
		this.color = c;
	}
	public LineBorder(int weight, Color c) {
		this(weight, c, LineBorder.LEFT | LineBorder.RIGHT | LineBorder.TOP | LineBorder.BOTTOM);
	}
	
	public LineBorder(Color c) {
		this(1, c, LineBorder.LEFT | LineBorder.RIGHT | LineBorder.TOP | LineBorder.BOTTOM);
	}
	
	public LineBorder(int weight, Color c, int sides, int yStart) {
		this(weight, c, sides);
		this.yStart = yStart;
	}
	
	public LineBorder(Color c, int extraPadding) {
		this(c);
		this.extraPadding = extraPadding;
	}
	
	/**
	 * Calling this on the shared SIMPLE_BLACK_LINE changes the drawn sides for every holder of
	 * that instance.
	 */
	public void setSides(int sides) {
		this.sides = sides;
	}
	
	/**
	 * Each getter gives weight + extraPadding when its side's bit is set, else 0; new
	 * LineBorder(Color.BLACK, 3) gives 1 + 3 = 4 on every side.
	 */
	public int getBottomInset() {
		return ((sides & BOTTOM) > 0 ? weight + extraPadding : 0);
	}
	public int getLeftInset() {
		return ((sides & LEFT) > 0 ? weight + extraPadding : 0);
	}
	public int getRightInset() {
		return ((sides & RIGHT) > 0 ? weight + extraPadding : 0);
	}
	public int getTopInset() {
		return ((sides & TOP) > 0 ? weight + extraPadding : 0);
	}
	/**
	 * Each side is drawn as weight one-pixel lines stepping inward, so width and height are the
	 * outer size. Vertical lines start this.yStart below the yStart parameter, which is a
	 * different value with the same name.
	 */
	public void paint(Graphics2D g, int xStart, int yStart, int width, int height) {
		g.setColor(color);
		if((sides & TOP) > 0) {
			for(int i = 0; i < weight; i++)
				g.drawLine(xStart, yStart + i, xStart + width - 1, yStart + i);
		}
		if((sides & LEFT) > 0) {
			for(int i = 0; i < weight; i++) 
				g.drawLine(xStart + i, yStart + this.yStart, xStart + i, yStart + height - 1);
		}
		if((sides & BOTTOM) > 0) {
			for(int i = 1; i <= weight; i++)
				g.drawLine(xStart, yStart + height - i, xStart + width - 1, yStart + height - i);
		}
		if((sides & RIGHT) > 0) {
			for(int i = 1; i <= weight; i++) 
				g.drawLine(xStart + width - i, yStart + this.yStart, xStart + width - i, yStart + height - 1);
		}
	}
}
