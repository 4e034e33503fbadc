/*
 * Wraps a plain text part with optional per-part replacements for font, point size, style, color
 * and text anti-aliasing. Each getter falls back to the inherited SimpleTextPart value while its
 * override is unset. Unset means null for font and color, a negative value for size and style, and
 * AA_NO_OVERRIDE for anti-aliasing. When text is split for wrapping, createTextPart passes every
 * override and the parent to the new piece, so both halves render alike.
 */
package ui.text.parts;

import java.awt.Color;
import java.awt.Font;

import ui.text.ManagedFont;
import ui.text.TextPart;

/**
 * This class allows for complex text styling within a text part. Clients can
 * override the font, size, style, color and anti-aliasing of the text, using
 * the AA_* constants of this class for the anti-aliasing setting.
 */
public class FormattedTextPart extends SimpleTextPart {

    private Font fontOverride;

    /**
     * Negative means no size override; zero or more is applied by getFont.
     */
    private float sizeOverride = -1;

    private int styleOverride = -1;

    /**
     * No override is set.
     */
    public final static byte AA_NO_OVERRIDE = 0;

    /**
     * The formatted text is not anti-aliased.
     */
    public final static byte AA_OVERRIDE_OFF = 1;

    /**
     * The formatted text is anti-aliased.
     */
    public final static byte AA_OVERRIDE_ON = 2;

    /**
     * Starts at AA_NO_OVERRIDE, since a byte field defaults to 0.
     */
    private byte aaOverride;

    private Color colorOverride;

    public FormattedTextPart(String text) {
        this(text, null);
    }

    /**
     * A non-null ManagedFont seeds the font and color overrides; size, style and anti-aliasing
     * stay unset.
     */
    public FormattedTextPart(String text, ManagedFont font) {
        super(text);
        if (font != null) {
            this.fontOverride = font.getFont();
            this.colorOverride = font.getColor();
        }
    }

    public void setFontOverride(Font newFont) {
        this.fontOverride = newFont;
    }

    public void setColorOverride(Color colorOverride) {
        this.colorOverride = colorOverride;
    }

    public void setSizeOverride(float sizeOverride) {
        this.sizeOverride = sizeOverride;
    }

    public void setStyleOverride(int styleOverride) {
        this.styleOverride = styleOverride;
    }

    public void setAAOverride(byte aaOverride) {
        this.aaOverride = aaOverride;
    }

    public Color getColorOverride() {
        return colorOverride;
    }

    @Override
    public boolean isAntiAliasing() {
        // Any value other than AA_NO_OVERRIDE and AA_OVERRIDE_ON, including unknown bytes, turns
        // anti-aliasing off.
        if (this.aaOverride == AA_NO_OVERRIDE) {
            return super.isAntiAliasing();
        } else if (this.aaOverride == AA_OVERRIDE_ON) {
            return true;
        } else { return false; }
    }

    @Override
    public Font getFont() {
        // The first call stores the inherited font in fontOverride, so later calls reuse it
        // instead of asking the superclass again, and each derived font replaces it.
        if (fontOverride == null) fontOverride = super.getFont();
        if ((fontOverride.getSize2D() != sizeOverride) && (sizeOverride >= 0)) {
            fontOverride = fontOverride.deriveFont(sizeOverride);
        }
        // The int overload of deriveFont changes the style, while the float overload above changes
        // the size; a -1 style skips this step.
        if ((fontOverride.getStyle() != styleOverride) && (styleOverride >= 0)) {
            fontOverride = fontOverride.deriveFont(styleOverride);
        }
        return fontOverride;
    }

    @Override
    public Color getColor() {
        return colorOverride == null ? super.getColor() : colorOverride;
    }

    @Override
    protected SimpleTextPart createTextPart(String data) {
        FormattedTextPart ftp = new FormattedTextPart(data);
        ftp.fontOverride = fontOverride;
        ftp.colorOverride = colorOverride;
        ftp.sizeOverride = sizeOverride;
        ftp.styleOverride = styleOverride;
        ftp.aaOverride = aaOverride;
        // Unlike duplicate, the split piece also gets this part's parent so it lays out in the
        // same container.
        ftp.setParent(getParent());
        return ftp;
    }

    @Override
    public TextPart duplicate() {
        FormattedTextPart ftp = new FormattedTextPart(getText());
        ftp.fontOverride = fontOverride;
        ftp.colorOverride = colorOverride;
        ftp.sizeOverride = sizeOverride;
        ftp.styleOverride = styleOverride;
        ftp.aaOverride = aaOverride;
        return ftp;
    }
}
