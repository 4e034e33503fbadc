/*
 * Holds an ordered list of text parts and lays them out into visual lines with a StringLayout,
 * then paints those lines inside a box using TextAlign flags. Setting parts, part data or new
 * bounds calls fit, which rebuilds the visual lines from the parts when both bounds are positive;
 * render, getTextPartAt and getMultilineCaretInfo all walk those lines with the same offset rules.
 * Under the NONE layout the lines are a live single-line view of the parts, but for other layouts
 * they stay null until fit runs with positive bounds or setVisuals supplies them, so setBounds has
 * to come before rendering, measuring or hit testing. Parts reach the font and colours through
 * their parent link to this string.
 */
package ui.text;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import map.Coordinate;

/**
 * A string made of text parts which is able to lay out and render itself.
 */
public class MarkupTextString<T> {

    /**
     * Static, so shared across all strings; each render call overwrites it with that Graphics2D's
     * context, and before any render it comes from a 1x1 image compatible with the default screen.
     */
    public static FontRenderContext frc;

    static {
        // Class initialisation depends on a local screen; in a headless environment
        // getDefaultScreenDevice throws HeadlessException.
        GraphicsDevice screen = GraphicsEnvironment
                .getLocalGraphicsEnvironment().getDefaultScreenDevice();
        BufferedImage bi = screen.getDefaultConfiguration()
                .createCompatibleImage(1, 1);
        frc = bi.createGraphics().getFontRenderContext();
    }

    /**
     * This list is an immutable list which contains the "one line" that 
     * parts represents.
     */
    private class NoVisualsList implements List<List<TextPart>>{

		/**
		 * Mutators are no-ops that report false or null, so this view can't be changed and always
		 * mirrors the current parts field.
		 */
		@Override
		public boolean add(List<TextPart> e) {
			return false;
		}

		@Override
		public void add(int index, List<TextPart> element) {

		}

		@Override
		public boolean addAll(Collection<? extends List<TextPart>> c) {
			return false;
		}

		@Override
		public boolean addAll(int index, Collection<? extends List<TextPart>> c) {
			return false;
		}

		@Override
		public void clear() {

		}

		@Override
		public boolean contains(Object o) {
			return false;
		}

		@Override
		public boolean containsAll(Collection<?> c) {
			return false;
		}

		@Override
		public List<TextPart> get(int index) {
			// Any index yields the current parts, so setTextParts needs no rebuild of this view.
			return parts;
		}

		@Override
		public int indexOf(Object o) {
			return 0;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public Iterator<List<TextPart>> iterator() {
			return Collections.singletonList(parts).iterator();
		}

		@Override
		public int lastIndexOf(Object o) {
			return 0;
		}

		@Override
		public ListIterator<List<TextPart>> listIterator() {
			return null;
		}

		@Override
		public ListIterator<List<TextPart>> listIterator(int index) {
			return null;
		}

		@Override
		public boolean remove(Object o) {
			return false;
		}

		@Override
		public List<TextPart> remove(int index) {
			return null;
		}

		@Override
		public boolean removeAll(Collection<?> c) {
			return false;
		}

		@Override
		public boolean retainAll(Collection<?> c) {
			return false;
		}

		@Override
		public List<TextPart> set(int index, List<TextPart> element) {
			return null;
		}

		@Override
		public int size() {
			return 1;
		}

		@Override
		public List<List<TextPart>> subList(int fromIndex, int toIndex) {
			return null;
		}

		@Override
		public Object[] toArray() {
			return null;
		}

		@Override
		public <T> T[] toArray(T[] a) {
			return null;
		}

    }

    /**
     * The visual lines of this string, each a list of text parts.
     * <p>
     * Do not modify directly. Only modify these through {@link #fit()} or {@link #setVisuals(List)}.
     */
    private List<List<TextPart>> visuals;

    /**
     * Source parts in data order, NEWLINE markers included; layouts read this list to produce
     * visuals, and caret maths reads it directly.
     */
    private List<TextPart> parts;

    private ManagedFont font;
    private StringLayout layout;
    /**
     * TextAlign bit flags, tested per axis; centre wins over bottom or right when both bits are
     * set, and with neither the text sits at top or left.
     */
    private int alignment;
    /**
     * Box size, zero until setBounds; layout only runs once both are positive.
     */
    private int width, height;
    /**
     * Override which takes precedence over the main color from the managed font.
     */
    private Color colorOverride;

    private Color shadowColorOverride;

    public MarkupTextString(ManagedFont baseFont, int alignment,
                            TextPart... parts) {
        this(baseFont, alignment, StringLayout.NONE, parts);
    }

    public MarkupTextString(ManagedFont baseFont, int alignment,
            StringLayout layout, List<TextPart> parts) {
        // Parts are stored before the font, which is harmless because fit skips layout while the
        // bounds are still zero.
        setTextParts(parts);
        this.alignment = alignment;
        setFont(baseFont);
        this.layout = layout;
        // fit never builds lines for NONE, so a live single-line view of parts is installed
        // instead.
        if (this.layout == StringLayout.NONE)
            visuals = new NoVisualsList();
    }

    public MarkupTextString(ManagedFont baseFont, int alignment,
                            StringLayout layout, TextPart... parts) {
        // Copies the array into a fresh list, unlike the List constructor, which keeps the
        // caller's list.
        List<TextPart> list = new ArrayList<TextPart>();
        for (int i = 0; i < parts.length; i++) {
            list.add(parts[i]);
        }
        setTextParts(list);
        this.alignment = alignment;
        this.layout = layout;
        setFont(baseFont);
        if (this.layout == StringLayout.NONE)
            visuals = new NoVisualsList();
    }

    public int getAlignment() {
        return alignment;
    }

    public void setColorOverride(Color colorOverride) {
        this.colorOverride = colorOverride;
    }

    public void setShadowColorOverride(Color shadowColorOverride) {
        this.shadowColorOverride = shadowColorOverride;
    }

    public void setBounds(int width, int height) {
        // Re-lays out only on a real change; setBounds(200, 50) called twice runs fit once.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            fit();
        }
    }

    public void setFont(ManagedFont font) {
        // No re-layout here; existing line breaks stay as computed with the previous font until
        // fit runs again.
        this.font = font;
    }

    public int length() {
        return TextPart.getLength(parts);
    }

    /**
     * Sums the widths of all of this string's parts, ignoring the line layout.
     */
    public int getDataWidth() {
        return getDataWidth(parts);
    }

    /**
     * Gets the largest height among this string's parts, ignoring the line layout.
     */
    public int getDataHeight() {
        return getDataHeight(parts);
    }

    /*
     * Returns the width of the widest visual line.
     */
    public int getWidth() {
        return getWidth(visuals);
    }

    /*
     * Returns the summed height of all visual lines.
     */
    public int getHeight() {
        return getHeight(visuals);
    }

    public static int getDataWidth(List<TextPart> parts) {
        int width = 0;
        for (TextPart tp : parts) {
            // Each part gets the whole list, so it can size itself relative to its line.
            width += tp.getWidth(parts);
        }
        return width;
    }

    /**
     * Tallest part wins; an empty list, or one holding only NEWLINE, gives 0.
     */
    public static int getDataHeight(List<TextPart> parts) {
        int height = 0;
        for (TextPart tp : parts) {
            int newHeight = tp.getHeight(parts);
            height = (newHeight > height) ? newHeight : height;
        }
        return height;
    }

    public static int getWidth(List<List<TextPart>> parts) {
        int width = 0;
        for (int i = 0; i < parts.size(); i++) {
            int currW = getDataWidth(parts.get(i));
            if (currW > width)
                width = currW;
        }
        return width;
    }

    public static int getHeight(List<List<TextPart>> parts) {
        int height = 0;
        for (int i = 0; i < parts.size(); i++) {
            // Lines stack, each as tall as its tallest part: lines of 14 and 20 pixels give 34.
            height += MarkupTextString.getDataHeight(parts.get(i));
        }
        return height;
    }

    /**
     * Sets the parts of this text string.
     * <p>
     * A reference to the <code>list</code> will be kept by this object, and each
     * part's parent is set to this string.
     *
     * @param list A <b>NON-DEFENSIVELY COPIED</b> list of TextPart objects.
     */
    public void setTextParts(List<TextPart> list) {
        // Parents are set before fit because part metrics reach the font and colours through this
        // link.
        for (TextPart tp : list) {
            tp.setParent(this);
        }
        parts = list;
        fit();
    }

    public void setTextParts(TextPart... parts) {
        List<TextPart> partsList = new ArrayList<TextPart>(parts.length);
        for (TextPart tp : parts) {
            partsList.add(tp);
        }
        setTextParts(partsList);
    }

    public List<TextPart> getTextParts() {
        return parts;
    }

    public List<TextPart> cloneTextParts() {
        // Each copy is made by dupe, which keeps this string as its parent.
        return TextPart.clone(parts);
    }

    public int getBoundsWidth() {
        return width;
    }

    public int getBoundsHeight() {
        return height;
    }

    public void setTextPartData(int index, Object data) {
        // index counts data parts, NEWLINEs included, not positions in a visual line; fit follows
        // so wrapping reflects the new data.
        parts.get(index).setData(data);
        fit();
    }

    public boolean fit() {
        // Otherwise the current visuals stay. FIT shrinks the ManagedFont in place, so strings
        // sharing it change too. The result only says whether any lines exist, so a wrapping
        // string with no bounds yet reports false.
        if (width > 0 && height > 0 && layout != StringLayout.NONE) {
            visuals = layout.fit(parts, font, width, height);
        }
        if (visuals != null)
            return true;
        return false;
    }

    public void setVisuals(List<List<TextPart>> visuals) {
        // Bypasses the layout; the next fit with positive bounds and a layout other than NONE
        // replaces these lines.
        this.visuals = visuals;
    }

    public void render(Graphics2D g, int x, int y) {
        // Replaces the shared static frc with this graphics' context.
        frc = g.getFontRenderContext();
        // With height 100 and text 40 tall, V_CENTER gives yOff 30 and V_BOTTOM gives 60; text
        // taller than the box gives a negative offset.
        int yOff = 0;
        // alignment in the y direction
        if ((alignment & TextAlign.V_CENTER) > 0)
            yOff = (height - getHeight()) / 2;
        else if ((alignment & TextAlign.V_BOTTOM) > 0)
            yOff = height - getHeight();
        for (int i = 0; i < visuals.size(); i++) {
            List<TextPart> parts = visuals.get(i);
            int totalWidth = getDataWidth(parts);
            // With width 200 and a 150-pixel line, H_CENTER starts at x + 25 and H_RIGHT at x +
            // 50.
            int startX = x;
            // alignment in the x direction
            if ((alignment & TextAlign.H_CENTER) > 0) {
                startX = x + (width - totalWidth) / 2;
            } else if ((alignment & TextAlign.H_RIGHT) > 0) {
                startX = x + width - totalWidth;
            }
            for (TextPart tp : parts) {
                tp.paint(g, startX, y + yOff);
                startX += tp.getWidth(parts);
            }
            yOff += getDataHeight(parts);
        }
    }

    public ManagedFont getFont() {
        return font;
    }

    public String getDataString() {
        return TextPart.toString(parts);
    }

    /*
     * Pixel counting. Caret counting. This is all based on the hard data in <code>parts</code>,
     * so stuff has to be parsed.
     */

    public int[] getCaretRenderingInfo(int start, int caret) {
        // Both widths are measured from the left edge over the unwrapped parts, ignoring alignment
        // and line breaks.
        int[] returned = new int[2];
        returned[0] = getSubstringWidth(start, parts);
        returned[1] = getSubstringWidth(caret, parts);
        return returned;
    }

    /**
     * Walks parts adding caret counts and widths until a part's range reaches end, then adds that
     * part's offset at the local index, relative to its caret 0 (size equals
     * getNumCaretPositions). Parts sized 5 and 3 with end 7 give width(first) + loc(2) - loc(0);
     * an end past all parts returns the full width.
     */
    private int getSubstringWidth(int end, List<TextPart> parts) {
        int current = 0;
        int currentWidth = 0;
        for (TextPart tp : parts) {
            int size = tp.getNumCaretPositions();
            if (current + size >= end) {
                int len = end - current;
                return currentWidth + tp.getCaretLocation(len)
                        - tp.getCaretLocation(tp.getNumCaretPositions() - size);
            }
            current += size;
            currentWidth += tp.getWidth(parts);
        }
        return currentWidth;
    }

    /**
     * Returns x within the caret's visual line and the y offset of that line, ignoring alignment;
     * null when caret lies beyond the last line.
     */
    public Coordinate getMultilineCaretInfo(int caret) {
        int yOff = 0;
        int current = caret;
        for (List<TextPart> parts : visuals) {
            int length = TextPart.getLength(parts);
            if (length >= current) {
                return new Coordinate(getSubstringWidth(current, parts), yOff);
            } else {
                // The break between lines takes one caret position: lines of 10 and 8 with caret
                // 13 go to the second line at local index 2, below the first line's height.
                current -= length + 1;
                yOff += getDataHeight(parts);
            }
        }
        return null;
    }

    public void onMouseClicked(int x, int y, int button, int times) {
        // x and y are relative to the string's origin, as getTextPartAt expects.
        TextPart tp = getTextPartAt(x, y);
        if (tp != null) {
            tp.onClick(button, times);
        }
    }

    public Object getTooltip(int x, int y) {
        TextPart tp = getTextPartAt(x, y);
        if (tp != null) {
            return tp.getTooltip();
        }
        return null;
    }

    public TextPart getTextPartAt(int x, int y) {
        // Coordinates are relative to the box, so unlike render no origin is added; offsets follow
        // the same alignment rules.
        int yOff = 0;
        // alignment in the y direction
        if ((alignment & TextAlign.V_CENTER) > 0)
            yOff = (height - getHeight()) / 2;
        else if ((alignment & TextAlign.V_BOTTOM) > 0)
            yOff = height - getHeight();
        for (int i = 0; i < visuals.size(); i++) {
            List<TextPart> parts = visuals.get(i);
            int partHeight = getDataHeight(parts);
            int totalWidth = getDataWidth(parts);
            int startX = 0;
            // alignment in the x direction, relative to the string's origin
            if ((alignment & TextAlign.H_CENTER) > 0) {
                startX = (width - totalWidth) / 2;
            } else if ((alignment & TextAlign.H_RIGHT) > 0) {
                startX = width - totalWidth;
            }
            for (TextPart tp : parts) {
                int partWidth = tp.getWidth(parts);
                // Edges are inclusive, so a point on a shared border hits the left part, and the
                // hit box spans the full line height.
                if (x >= startX && x <= startX + partWidth && y >= yOff && y <= yOff + partHeight)
                    return tp;
                startX += partWidth;
            }
            yOff += partHeight;
        }
        return null;
    }

    public Color getColor() {
        if (colorOverride != null)
            return colorOverride;
        return font.getColor();
    }

    public Color getShadowColor() {
        if (shadowColorOverride != null)
            return shadowColorOverride;
        return font.getShadowColor();
    }

    public StringLayout getLayout() {
        return layout;
    }

    /**
     * Returns the internal field used by this class for its rendering.
     * Modifications to this object will very likely lead to unexpected results.
     */
    public List<List<TextPart>> getVisuals() {
        // For NONE this is the live view, whose mutators do nothing.
        return visuals;
    }

}
