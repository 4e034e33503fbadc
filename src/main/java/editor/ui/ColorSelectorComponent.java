package editor.ui;

import java.awt.Color;
import java.awt.Graphics2D;

import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.ToggleButtonComponent;
import ui.helpers.button.ButtonGroup;
import ui.helpers.button.ButtonStyle;

/**A component which allows the user to select a color from a few color
 * buttons*/
public class ColorSelectorComponent extends DisplayPanel {

    private static final Color[] AVAILABLE = new Color[]{
        Color.RED, Color.GREEN, Color.YELLOW, Color.CYAN, Color.WHITE, Color.MAGENTA
    };
    private static final int BUTTON_SIZE = 12;
    private ButtonGroup selectionGroup;

    /**Creates a new color selector panel.*/
    public ColorSelectorComponent(Color initial) {
        int rows = 2;//lay the buttons out in two rows
        // Six colors in two rows gives ceil(6 / 2) = 3 columns.
        int columns = (int) Math.ceil(((float) AVAILABLE.length) / rows);

        selectionGroup = new ButtonGroup();

        for(int i = 0; i < AVAILABLE.length; i ++) {
            ToggleButtonComponent but = new ToggleButtonComponent(null, new ColorButtonStyle(AVAILABLE[i]));
            but.setSoundName(null);

            selectionGroup.addToggleButton(but);

            // If initial matches none of AVAILABLE, no button starts selected.
            if(AVAILABLE[i].equals(initial) && !but.getToggleState()) {
                but.toggle(true);
            }

            // Fills row by row. For example, i = 4 goes to column 1, row 1, at (12, 12).
            add(but, (i % columns) * BUTTON_SIZE, (i / columns) * BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE);
        }

        // The height is 2 * 12 = 24. The width is the standard edit element width, not the 36 px
        // the grid uses.
        setBounds(0, 0, EditorMapComponent.EDIT_ELEMENT_WIDTH, rows * BUTTON_SIZE);
    }

    /**Returns the currently selected color.
     * @return the color selected in this picker*/
    public Color getSelectedColor() {
        // Every button in selectionGroup must use ColorButtonStyle for this cast to hold.
        return ((ColorButtonStyle) selectionGroup.getSelected().getStyle()).color;
    }

    /**The style for each color button.*/
    public class ColorButtonStyle extends ButtonStyle {

        public ColorButtonStyle(Color color) {
            this.color = color;
        }

        @Override
        public void renderIdle(Graphics2D g, int xAbs, int yAbs, int width, int height, ButtonComponent button) {
            g.setColor(color);
            g.fillRect(xAbs, yAbs, width, height);

            g.setColor(Color.BLACK);
            g.drawRect(xAbs, yAbs, width, height);
        }

        @Override
        public void renderPressed(Graphics2D g, int xAbs, int yAbs, int width, int height, ButtonComponent button) {
            renderIdle(g, xAbs, yAbs, width, height, button);
            //draw a thicker border around the button
            g.drawRect(xAbs + 1, yAbs + 1, width - 2, height - 2);
            g.drawRect(xAbs + 2, yAbs + 2, width - 4, height - 4);
        }

        @Override
        public void renderDisabled(Graphics2D g, int xAbs, int yAbs, int width, int height, ButtonComponent button) {}

        @Override
        /**For a toggle button, the highlighted state appears selected.*/
        public void renderHighlighted(Graphics2D g, int xAbs, int yAbs, int width, int height, ButtonComponent button) {
            // Assumes this style is only used on ToggleButtonComponent. A selected button keeps
            // its thick border while hovered.
            if(((ToggleButtonComponent) button).getToggleState()) {
                renderPressed(g, xAbs, yAbs, width, height, button);
            }
            else {
                renderIdle(g, xAbs, yAbs, width, height, button);
            }
        }

        private Color color;
    }
}
