/*
 * Holds one string and measures it with the shared font render context MarkupTextString.frc,
 * caching the string bounds until the text or the font size changes. Width, height and painting
 * all read those cached bounds through updateLayout. For line wrapping, splitBySize keeps the
 * leading words that fit and hands the rest to a new part built by createTextPart, which
 * subclasses override to carry their styling.
 */
package ui.text.parts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.List;

import ui.text.MarkupTextString;
import ui.text.ManagedFont;
import ui.text.TextPart;

/**
 * A simple text part that displays a single string of text. This text part is
 * the most common non-special text part.
 */
public class SimpleTextPart extends TextPart {
    
    /**
     * paint leaves the anti-aliasing hint untouched for parts that match this value and changes it
     * only for parts that differ.
     */
    private static boolean DEFAULT_AA_SETTING = false;

    protected String text;
    
    /**
     * Whole-point font size the cached bounds were measured at; a different current size triggers
     * a re-measure.
     */
    private int lastSize;

    private Rectangle2D bounds;

    public SimpleTextPart(String text) {
        this.text = text;
    }
    
    @Override
    public TextPart splitByCaret(int caret) {
        String text = getText();
        // Example: "hello" split at caret 2 keeps "he" here and returns a new SimpleTextPart
        // holding "llo".
        String otherText = text.substring(caret);
        this.text = text.substring(0, caret);
        TextPart returned = new SimpleTextPart(otherText);
        returned.setParent(parent);
        updateLayout(true);
        return returned;
    }
    
    @Override
    public int getCaretLocation(int caretIndex) {
        // Width of the prefix before the caret: index 0 gives 0, and index length gives the full
        // string width.
        return (int) getFont().getStringBounds(getText().substring(0, caretIndex), MarkupTextString.frc).getWidth();
    }
    
    @Override
    public int getHeight(List<TextPart> line) {
        updateLayout(false);
        return (int)bounds.getHeight();
    }
    
    @Override
    public int getNumCaretPositions() {
        return getText().length();
    }
    
    @Override
    public int getWidth(List<TextPart> line) {
        updateLayout(false);
        return (int)bounds.getWidth();
    }

    /**
     * Returns the text part's string of text.
     */
    public String getText() {
        return text;
    }


    /**
     * Sets the text of this part.
     */
    public void setText(String text) {
        this.text = text;
        // Bounds not yet measured are left for the first getWidth, getHeight or paint call to
        // compute.
        if (bounds != null) {
            updateLayout(true);
        }
    }
    
    @Override
    public void setData(Object data) {
    	if (data instanceof String) {
    		setText((String)data);
    	} else {
    		setText(data.toString());
    	}
        
    }
    
    @Override
    public TextPart splitBySize(int maxWidth) {
        String origText = getText();
        StringBuilder buf = new StringBuilder();
        String[] parts = origText.split(" ", -1); // keep trailing spaces
        int i;
        for (i = 0; i < parts.length; i++) {
            String curPart = parts[i];
            buf.append(curPart);
            setText(buf.toString());
            // Each trial sets this part's text to the words so far and measures it. If every word
            // fits, the text ends up rejoined by single spaces, matching the original.
            if (getWidth(null) > maxWidth) {
                break;
            } else {
                buf.append(' ');
            }
        }
        // the whole text fits, nothing to split off
        if (i >= parts.length) {
            return null;
        }
        int last = i;
        // When even the first word is too wide, the whole text moves to a new part and this part
        // becomes empty, so no characters are lost.
        if (last <= 0) {
            TextPart tp = dupe();
            tp.setData(origText);
            setText("");
            return tp;
        }
        buf.setLength(0);
        for (i = 0; i < last; i++) {
            buf.append(parts[i]).append(' ');
        }
        // Drops the trailing space. Example: for "aa bb cc", where "aa bb" fits and "aa bb cc"
        // does not, this part keeps "aa bb" and returns a part holding "cc".
        setText(buf.substring(0, buf.length() - 1));
        buf.setLength(0);
        for (i = last; i < parts.length; i++) {
            buf.append(parts[i]).append(' ');
        }
        return createTextPart(buf.substring(0, buf.length() - 1));
    }

    protected TextPart createTextPart(String data) {
        TextPart tp = dupe();
        tp.setData(data);
        return tp;
    }

    private void updateLayout(boolean force) {
        if ((lastSize != getFont().getSize()) || force || (bounds == null)) {
            lastSize = getFont().getSize();
            bounds = getFont().getStringBounds(getText(), MarkupTextString.frc);
        }
    }

    @Override
    public void paint(Graphics2D g, int x, int y) {
        updateLayout(false);
        String text = getText();
        Color c = getColor();
        g.setFont(getFont());
        Object oldSetting = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        // The hint is changed only when this part differs from the default, and the saved value is
        // restored at the end so later drawing is unaffected.
        if (isAntiAliasing() != DEFAULT_AA_SETTING) {
            if (isAntiAliasing()) {
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
        }
        if (c != null) {
            // shadow override: 2 forces a shadow, 0 draws one for non-black text
            if ((getShadowOverride() == ManagedFont.SHADOW_ON) || ((getShadowOverride() == ManagedFont.SHADOW_AUTO) && !c.equals(Color.BLACK))) {
                g.setColor(getShadowColor());
                // Subtracting the bounds origin, whose y is negative above the baseline, makes y
                // the top edge of the text. The shadow sits one pixel right and down and is drawn
                // first so the main text covers it.
                g.drawString(text, x - (int)bounds.getX() + 1, y - (int)bounds.getY() + 1);
            }
            g.setColor(c);
        }
        g.drawString(text, x - (int)bounds.getX(), y - (int)bounds.getY());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldSetting);
    }

    @Override
    public TextPart duplicate() {
        return new SimpleTextPart(getText());
    }

    /**
     * Deletes the last character from this part's string.
     */
    public void deleteLast() {
        text = text.substring(0, text.length() - 1);
        updateLayout(true);
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean isEmpty() {
        String text = getText();
        if ((text == null) || (text.length() == 0)) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Gets the number of characters in this text part (the same as getNumCaretPositions()).
	 */
	public int length() {
		return getText().length();
	}

}
