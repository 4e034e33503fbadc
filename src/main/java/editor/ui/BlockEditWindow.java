package editor.ui;

import blocks.BlockParameter;
import blocks.GameBlock;

import editor.EditorUI;

import engine.Language;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.Main;

import menu.ui.MenuButton;

import ui.DisplayComponent;
import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.TextComponent;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.parts.SimpleTextPart;

/**Allows the user to edit the fields of a single GameBlock. Asynchronous,
 * so nothing happens to the GameBlock while the window is still open.*/
@SuppressWarnings("rawtypes")
public class BlockEditWindow extends EditorMapComponent.NestedEditorWindow implements InputListener {

    /**Creates a new window to edit the given block.
     * @param block the block to edit*/
    public BlockEditWindow(GameBlock block) {
        // The window starts at (0, 0) with a placeholder height; the height is set once the rows
        // are laid out, and the position is set at the end of the constructor.
        super(String.format(Language.getString(":UIEditingBlock"), block.getDefinition().getEditorName()), 0, 0, 270, 100);

        this.block = block;

        DisplayPanel contents = (DisplayPanel) getContents();

        // The entry components in comps are added in the same order as params, so onClose can pair
        // them by index.
        params = block.getDefinition().getEditableParameters();
        comps = new ArrayList<>(params.size());

        //only if there are params to edit
        if(params.size() > 0) {
            int xStart = 10, yStart = 10;

            for(BlockParameter.EditableParameter p : params) {

                TextComponent txt = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL, 34, new SimpleTextPart(p.toString())));
                contents.add(txt, xStart, yStart, EditorMapComponent.EDIT_ELEMENT_WIDTH, EditorMapComponent.EDIT_ELEMENT_HEIGHT);

                //start with the block's current value
                DisplayComponent value = p.getType().createEntryComponent(p.getEditorValue(block));
                value.setXTop(xStart + EditorMapComponent.EDIT_ELEMENT_WIDTH + 10);
                // Centers the entry component vertically in its row. For example, a row 30 high
                // and a component 20 high give an offset of 5.
                value.setYTop(yStart + (EditorMapComponent.EDIT_ELEMENT_HEIGHT - value.getHeight()) / 2);
                value.setParent(contents);
                comps.add(value);

                contents.add(value);

                yStart += EditorMapComponent.EDIT_ELEMENT_HEIGHT + 5;
            }

            ButtonComponent apply = new ButtonComponent(Language.getString(":UIApply"), ManagedFont.DEFAULT_SMALL, 18, MenuButton.STYLE);
            apply.setSubmitButton(true);
            apply.addInputListener(this);

            contents.add(apply, contents.getWidth() - 70, yStart, 60, 24);

            // The content height is the last row's y, plus 24 for the button, plus an 11 px bottom
            // margin.
            updateContentHeight(yStart + 24 + 11);
        }

        // Opens at the mouse and shifts left or up so the right and bottom edges stay inside the
        // main window. The left and top edges are not clamped.
        Point mouse = Main.window.getAbsoluteMousePosition();
        int xTop = mouse.x;
        int yTop = mouse.y;

        if(xTop + this.getWidth() > Main.window.getWidth()) {
            xTop = Main.window.getWidth() - this.getWidth();
        }

        if(yTop + this.getHeight() > Main.window.getHeight()) {
            yTop = Main.window.getHeight() - this.getHeight();
        }

        this.setXTop(xTop);
        this.setYTop(yTop);
    }

    @Override
    public void onClose() {
        // Edits are applied whenever the window closes, not only from the apply button.
        super.onClose();

        Map<BlockParameter, Object> newParams = new HashMap<>();
        for(int i = 0; i < params.size(); i ++) {
            Object newValue = params.get(i).getType().getEntry(comps.get(i));
            // Only values that differ from the block's current value are sent, so editBlock may
            // get an empty map. getEntry must not return null, because equals is called on it.
            if(!(newValue.equals(params.get(i).getEditorValue(block)))) {
                newParams.put(params.get(i).getParameter(), newValue);
            }
        }

        EditorUI.getEditor().editBlock(block, newParams, true);
    }

    @Override
    public void inputPerformed(InputEvent event) {
        // The apply button only closes the window; onClose does the applying.
        Main.window.closeNestedWindow(this);
    }
    
    /**Returns whether this window has editable components (if false, in other 
     * words there's no reason to display this window).
     * @return <code>true</code> if there is something to edit.*/
    public boolean isValid() {
        if(params.size() > 0) {
            return true;
        }
        return false;
    }

    private List<BlockParameter.EditableParameter> params;
    private List<DisplayComponent> comps;
    private GameBlock block;
}
