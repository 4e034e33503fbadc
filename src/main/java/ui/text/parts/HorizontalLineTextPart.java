/*
 * A layout element that spans the parent's full bounds width, is 2 pixels tall and paints a black
 * line along its second pixel row. It holds no data and offers a single caret position at offset
 * 0.
 */
package ui.text.parts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

import ui.text.TextPart;

/**
 * A horizontal line. Does nothing but show a long 2-px tall line when painted.
 */
public class HorizontalLineTextPart extends TextPart {

    @Override
    public TextPart splitByCaret(int caret) {
        // Returning null here and from splitBySize means the line is never split, either at a
        // caret or by width.
        return null;
    }

    @Override
    protected TextPart duplicate() {
        return new HorizontalLineTextPart();
    }

    @Override
    public int getCaretLocation(int caretIndex) {
        return 0;
    }

    @Override
    public int getHeight(List<TextPart> line) {
        return 2;
    }

    @Override
    public int getNumCaretPositions() {
        return 1;
    }

    @Override
    public int getWidth(List<TextPart> line) {
        return parent.getBoundsWidth();
    }

    @Override
    public void paint(Graphics2D g, int x, int y) {
        g.setColor(Color.BLACK);
        g.drawLine(x, y + 1, x + this.parent.getBoundsWidth(), y + 1);
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public TextPart splitBySize(int maxWidth) {
        return null;
    }
}
