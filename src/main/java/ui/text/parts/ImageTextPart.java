/*
 * Places a BufferedImage inline with text. Its width and height come from the image, it occupies
 * one caret position, and it is never split. getHeight also records the height of the line's text
 * so that paint can center the image vertically, so getHeight must run before paint for the
 * centering to apply.
 */
package ui.text.parts;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import ui.text.TextPart;

/**
 * Allows for specifying an image as a part of a text string.
 * 
 */
public class ImageTextPart extends TextPart {

    private BufferedImage img;

    private int lineHeight;

    public ImageTextPart(BufferedImage img) {
        this.img = img;
    }

    @Override
    public TextPart splitByCaret(int start) {
        return null;
    }

    @Override
    public int getCaretLocation(int caretIndex) {
        return 0;
    }

    @Override
    public int getHeight(List<TextPart> line) {
        for (TextPart tp : line) {
            if (tp instanceof SimpleTextPart) {
                // If several text parts share the line, the last one's height wins.
                lineHeight = tp.getHeight(line);
            }
        }
        return this.img.getHeight();
    }

    @Override
    public int getNumCaretPositions() {
        return 1;
    }

    @Override
    public int getWidth(List<TextPart> line) {
        return img.getWidth();
    }

    @Override
    public void paint(Graphics2D g, int x, int y) {
        if (img != null) {
            // Example: a 20-pixel text line and a 10-pixel image give an offset of 5; a taller
            // image clamps to 0 and is drawn from the top.
            int yOff = Math.max(0, Math.round((lineHeight - img.getHeight()) / 2.0f));
            g.drawImage(img, x, y + yOff, null);
        }
    }

    @Override
    public void setData(Object data) {
        if (data instanceof BufferedImage) img = (BufferedImage) data;
    }

    @Override
    public TextPart splitBySize(int maxWidth) {
        // Images cannot be word wrapped
        return null;
    }

    @Override
    public TextPart duplicate() {
        return new ImageTextPart(img);
    }
}
