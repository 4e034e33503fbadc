package ui.text;

/**
 * Bit flags: combine one from each axis with |. Only V_CENTER, V_BOTTOM, H_CENTER and H_RIGHT are
 * tested, so top and left apply whenever those bits are absent, including for 0.
 */
public class TextAlign {

	// Vertical Axis
	/**
	 * Aligns to the top edge of the parent, leaving a buffer at the bottom
	 */
	public static final int V_TOP = 0x0001;
	/**
	 * Aligns in the midpoint of the parent, keeping a constant buffer at the
	 * top and bottom
	 */
	public static final int V_CENTER = 0x0002;
	/**
	 * Aligns to the bottom edge of the parent, leaving a buffer at the top
	 */
	public static final int V_BOTTOM = 0x0004;
	// Horizontal Axis
	/**
	 * Aligns to the left edge of the parent, leaving a buffer at the right
	 */
	public static final int H_LEFT = 0x0008;
	/**
	 * Aligns in the midpoint of the parent, keeping a constant buffer at the
	 * left and right
	 */
	public static final int H_CENTER = 0x0010;
	/**
	 * Aligns to the right edge of the parent, leaving a buffer at the left
	 */
	public static final int H_RIGHT = 0x0020;

	// Some useful constants
	public static final int CENTER = V_CENTER | H_CENTER;
	public static final int CENTER_LEFT = V_CENTER | H_LEFT;
	public static final int CENTER_RIGHT = V_CENTER | H_RIGHT;
	
}
