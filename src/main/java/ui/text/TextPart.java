package ui.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import ui.text.parts.FormattedTextPart;
import ui.text.parts.SimpleTextPart;

/**
 * A data structure representing a bit of the text in a text string.
 * This is used to allow for parsing of text elements so some customizable processing can be done on
 * the strings.
 */
public abstract class TextPart {

    /**
     * One shared instance. Layout finds it by identity (==), so it must never be copied.
     */
    public static final TextPart NEWLINE = new NewLineTextPart();

    // the parent string object which this text part belongs to
    protected MarkupTextString parent;

    protected Object tooltip;
    
    public void setParent(MarkupTextString parent) {
    	this.parent = parent;
    }
    
    public MarkupTextString getParent() {
    	return parent;
    }
    
    /*
     * Returns how many caret positions are taken up by this TextPart.
     */
    public abstract int getNumCaretPositions();
    
    /**
     * Returns the pixel offset of a caret index within this part. Callers add it to the running
     * line width.
     */
    public abstract int getCaretLocation(int caretIndex);

    /**
     * Splits the text part at a particular caret position.
     * 
     * @param caret Must be a valid caret index between <code>0</code> and
     *            <code>getNumCaretPositions()</code>.
     */
    public abstract TextPart splitByCaret(int caret);

    /**
     * WRAP passes null for line, so implementations must accept null.
     */
    public abstract int getWidth(List<TextPart> line);
    
    public abstract int getHeight(List<TextPart> line);

    public abstract void paint(Graphics2D g, int x, int y);

    /**
     * <b>This method must sanity check to ensure the objects match types.</b>
     * 
     * @param data must be as valid as the constructor.
     */
    public abstract void setData(Object data);

    // Splits off the remainder that does not fit within maxWidth, or returns null.
    public abstract TextPart splitBySize(int maxWidth);

    protected abstract TextPart duplicate();

    public void onClick(int button, int times) {

    }

    public Object getTooltip() {
        return tooltip;
    }

    public void setTooltip(Object tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isEmpty() {
        return false;
    }

    /**
     * Copies the parent link so the duplicate can still resolve font and colors.
     */
    public TextPart dupe() {
        TextPart tp = duplicate();
        tp.setParent(parent);
        return tp;
    }

    /**
     * This and the getters below need a parent; an unparented part throws. setTextParts sets the
     * parent.
     */
    public Font getFont() {
        return parent.getFont().getFont();
    }

    public int getShadowOverride() {
        return parent.getFont().getShadowOverride();
    }

    public Color getColor() {
        return parent.getColor();
    }

    public Color getShadowColor() {
        return parent.getShadowColor();
    }

    public boolean isAntiAliasing() {
        return parent.getFont().isAntiAliasing();
    }

    /**
     * Yields a list of text parts from the provided string. It splits them on
     * the newline character, placing NEWLINE parts between them.
     */
    public static List<TextPart> getText(String data) {
        // Splits first on the two characters backslash and n. Only when that yields a single piece
        // does it split on real newline characters. For example, a backslash-n between "a" and "b"
        // gives "a" and "b".
        String[] parts = data.split("\\\\n");
        if (parts.length == 1) {
            parts = data.split("\n");
        }
        // n pieces need n-1 separators. split always returns at least one element, so removing the
        // last entry below cannot fail.
        List<TextPart> ret = new ArrayList<TextPart>(parts.length * 2 - 1);

        for (int i = 0; i < parts.length; i++) {
            ret.add(new SimpleTextPart(parts[i]));
            ret.add(NEWLINE);
        }
        // The loop adds a NEWLINE after every piece; dropping the last leaves NEWLINEs only
        // between pieces.
        ret.remove(ret.size() - 1); // Remove that last newline
        return ret;
    }

    public static List<TextPart> getFormattedText(String data, ManagedFont font) {
        return getFormattedText(data, font, null, -1, -1, (byte) 0);
    }

    public static List<TextPart> getFormattedText(String data, ManagedFont font, Color colorOverride) {
        return getFormattedText(data, font, colorOverride, -1, -1, (byte) 0);
    }

    /**
     * Yields a list of formatted text parts from the provided string. It splits them on
     * the newline character, placing NEWLINE parts between them.
     */
    public static List<TextPart> getFormattedText(String data, ManagedFont font, Color colorOverride,
            int sizeOverride, int styleOverride, byte aaOverride) {
        String[] parts = data.split("\\\\n");
        if (parts.length == 1) {
            parts = data.split("\n");
        }
        List<TextPart> ret = new ArrayList<TextPart>(parts.length * 2 - 1);

        for (int i = 0; i < parts.length; i++) {
            FormattedTextPart ftp = new FormattedTextPart(parts[i], font);
            if (colorOverride != null) {
                ftp.setColorOverride(colorOverride);
            }
            // Sentinel values: a size of 0 or less and a negative style mean no override. Style 0
            // is a real style and is applied. The antialiasing override is always applied.
            if (sizeOverride > 0) {
                ftp.setSizeOverride(sizeOverride);
            }
            if (styleOverride >= 0) {
                ftp.setStyleOverride(styleOverride);
            }
            ftp.setAAOverride(aaOverride);
            ret.add(ftp);
            ret.add(NEWLINE);
        }
        ret.remove(ret.size() - 1); // Remove that last newline
        return ret;
    }

    private static class NewLineTextPart extends TextPart {

        @Override
        public TextPart splitByCaret(int caret) {
            return null;
        }

        @Override
        protected TextPart duplicate() {
            // Returns the shared instance so identity checks in layout still match it.
            return NEWLINE;
        }

        @Override
        public int getCaretLocation(int caretIndex) {
            return 0;
        }

        @Override
        public int getHeight(List<TextPart> line) {
            return 0;
        }

        @Override
        public int getNumCaretPositions() {
            return 0;
        }

        @Override
        public int getWidth(List<TextPart> line) {
            return 0;
        }

        @Override
        public void paint(Graphics2D g, int x, int y) {
        }

        @Override
        public void setData(Object data) {
        }

        @Override
        public TextPart splitBySize(int maxWidth) {
            return null;
        }

    }

    public static String toString(List<TextPart> text) {
        StringBuilder builder = new StringBuilder();
        for (TextPart tp : text) {
            builder.append(tp.toString());
        }
        return builder.toString();
    }

    public static List<TextPart> clone(List<TextPart> parts) {
        List<TextPart> list = new ArrayList<TextPart>(parts.size());
        for (TextPart tp : parts) {
            list.add(tp.dupe());
        }
        return list;
    }

    /**
     * Concatenates runs of parts whose class is exactly SimpleTextPart; subclasses are not merged.
     * [S"a", S"b", F, S"c"] gives [S"ab", F, S"c"]. Every kept part is a duplicate, so the input
     * list is unchanged.
     */
    public static List<TextPart> simplify(List<TextPart> text) {
        List<TextPart> returned = new ArrayList<TextPart>();
        if (text.size() > 0) {
            returned.add(text.get(0).dupe());
            int returnedIdx = 0;
            for (int i = 1; i < text.size(); i++) {
                if (returned.get(returnedIdx).getClass() == SimpleTextPart.class
                        && text.get(i).getClass() == SimpleTextPart.class) {
                    returned.get(returnedIdx).setData(
                            ((SimpleTextPart) returned.get(returnedIdx)).getText() +
                                    ((SimpleTextPart) text.get(i)).getText());

                } else {
                    returned.add(text.get(i).dupe());
                    returnedIdx++;
                }
            }
            return returned;
        }
        return returned;
    }

    /**
     * Counts caret positions, not characters; NEWLINE adds 0.
     */
    public static int getLength(List<TextPart> line) {
        int len = 0;
        for (TextPart tp : line) {
            len += tp.getNumCaretPositions();
        }
        return len;
    }

}
