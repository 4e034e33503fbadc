package ui.text.parts;

import java.awt.Graphics2D;
import java.util.List;

import ui.text.TextPart;

/**
 * A spacer text part places a non-visible/non-painting object in a text line
 * that takes up a specified amount of width and height always.
 */
public class SpacerTextPart extends TextPart {

    /**
     * Fixed width in pixels, reported for any line.
     */
    private int width;

    private int height;

    public SpacerTextPart(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public TextPart splitByCaret(int caret) {
        return null;
    }

    @Override
    protected TextPart duplicate() {
        return new SpacerTextPart(width, height);
    }

    @Override
    public int getCaretLocation(int caretIndex) {
        return 0;
    }

    @Override
    public int getHeight(List<TextPart> line) {
        return height;
    }

    @Override
    public int getNumCaretPositions() {
        // Zero caret positions, so the caret never stops inside the spacer.
        return 0;
    }

    @Override
    public int getWidth(List<TextPart> line) {
        return width;
    }

    /**
     * Nothing is painted; the spacer only takes up space in the layout.
     */
    @Override
    public void paint(Graphics2D g, int x, int y) {
    }

    @Override
    public void setData(Object data) {
    }

    @Override
    public TextPart splitBySize(int maxWidth) {
        // Spacers have a fixed size and are never wrapped.
        return null;
    }

}
