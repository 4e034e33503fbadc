package ui.text.parts;

import java.awt.Graphics2D;
import java.util.List;

import ui.text.TextPart;

/**
 * This text part goes between two different text parts and "pushes" any
 * remaining width into the middle. This makes text in a line right aligned.
 */
public class RightAlignTextPart extends TextPart {

    @Override
    public TextPart splitByCaret(int caret) {
        return null;
    }

    @Override
    protected TextPart duplicate() {
        return new RightAlignTextPart();
    }

    @Override
    public int getCaretLocation(int caretIndex) {
        return 0;
    }

    /**
     * Zero height and zero caret positions keep this part from affecting line height or caret
     * movement.
     */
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
        // A null line is how parts are measured on their own, so this part counts as 0 width
        // there.
        if (line != null) {
            int restWidth = parent.getBoundsWidth();
            for (TextPart tp : line) {
                // Each part is measured with a null line, so this part contributes 0 to the sum
                // and no recursion occurs.
                restWidth -= tp.getWidth(null);
            }
            // For example, bounds width 300 with parts of 120 and 80 leaves 100 px to push the
            // later text right.
            return restWidth;
        }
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
