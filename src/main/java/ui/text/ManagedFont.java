/*
 * Bundles an AWT font with a text colour, an antialiasing flag and a shadow mode, which text parts
 * read through their parent string when they paint. Style and size changes swap in a derived Font,
 * so every holder of the same ManagedFont sees them.
 */
package ui.text;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import log.LogWriter;

/**
 * Manages the data to pass to text renderers.
 */
public class ManagedFont {
	/**
	 * Static and non-final, so each is one object shared by all users; a size or style change made
	 * through any of them, as the FIT layout does, is seen by every string holding it.
	 */
	public static ManagedFont DEFAULT_SMALL;
	public static ManagedFont DEFAULT_SMALL_SOFT;
	public static ManagedFont DEFAULT_SMALL_WHITE;
	public static ManagedFont DEFAULT_SMALL_BOLD;
	public static ManagedFont DEFAULT_SMALL_BOLD_BLACK;
	public static ManagedFont DEFAULT_MEDIUM;
	public static ManagedFont DEFAULT_LARGE;
	
	public static ManagedFont GAME_MENU_FONT;

	/**
	 * Font rendering decides on its own whether to draw a shadow. This is the
	 * default setting.
	 */
	public static final int SHADOW_AUTO = 0;
	/**
	 * Renders the text without a shadow.
	 */
	public static final int SHADOW_OFF = 1;
	/**
	 * Renders the text with a shadow.
	 */
	public static final int SHADOW_ON = 2;

	private Font font;
	private Color color;
	private boolean antialiasing;
	private int shadowOverride;

	public ManagedFont(Font font, Color textColor) {
		this.font = font;
		this.color = textColor;
	}

	public ManagedFont(Font font) {
		this.font = font;
	}

	public ManagedFont(String fontName, int style, int size) {
		font = new Font(fontName, style, size);
	}

	public ManagedFont(File file, int style, int size) {
		try {
			// The int size widens to float, picking deriveFont(int, float), which applies style
			// and point size together. On any failure the error is only logged and font stays
			// null.
			this.font = Font.createFont(Font.TRUETYPE_FONT, file).deriveFont(style, size);
		} catch (Exception e) {
			LogWriter.error(e);
		}
	}

	public ManagedFont(File file, int style, int size, Color color) {
		this(file, style, size);
		this.color = color;
	}

	public ManagedFont(ManagedFont toClone) {
		font = toClone.font;
		color = toClone.color;
		antialiasing = toClone.antialiasing;
		shadowOverride = toClone.shadowOverride;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setStyle(int style) {
		font = font.deriveFont(style);
	}

	public int getSize() {
		return font.getSize();
	}

	public void setSize(int newSize) {
		// The cast selects deriveFont(float), which sets the point size; deriveFont(int) would set
		// the style instead.
		font = font.deriveFont((float) newSize);
	}

	public Font getFont() {
		return font;
	}

	public void setAntiAliasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public boolean isAntiAliasing() {
		return antialiasing;
	}

	public void setShadowOverride(int override) {
		shadowOverride = override;
	}

	public int getShadowOverride() {
		return shadowOverride;
	}

	public Color getShadowColor() {
		return Color.BLACK;
	}

}
