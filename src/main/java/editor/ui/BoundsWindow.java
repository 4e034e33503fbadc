/*
 * Lets the user resize the edited map through a nested window that has width and height fields and
 * an anchor dropdown. The constructor fills both fields from the current map's size. Pressing
 * Apply runs inputPerformed, which reads and clamps the values, applies them, and then closes the
 * window. A size change is first recorded as a ResizeHistory entry, and only then does the resized
 * map replace the current one.
 */
package editor.ui;

import editor.EditorUI;
import editor.history.ResizeHistory;

import engine.Language;

import main.Main;
import main.Statics;

import map.Direction;
import map.GameMap;

import menu.ui.MenuButton;

import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.DropdownBoxComponent;
import ui.components.TextComponent;
import ui.components.TextInputComponent;
import ui.controller.TextInputController;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.parts.SimpleTextPart;

/**Allows the user to set the width and height of the map.*/
public class BoundsWindow extends EditorMapComponent.NestedEditorWindow implements InputListener {

    /**Creates a new bounds window.*/
    public BoundsWindow() {
        super(Language.getString(":UIEditBounds"), 300, 20, 270, 146);

        DisplayPanel contents = (DisplayPanel) getContents();

        // Rows sit 34 pixels apart (10, 44, 78), and the Apply button follows at 112, inside the
        // window's 146-pixel height.
        contents.add(createLabel(":UIWidth"), 10, 10, EditorMapComponent.EDIT_ELEMENT_WIDTH, EditorMapComponent.EDIT_ELEMENT_HEIGHT);
        width = createInput(EditorUI.getEditor().getMap().getWidth());
        contents.add(width, 140, 10, EditorMapComponent.EDIT_ELEMENT_WIDTH, EditorMapComponent.EDIT_ELEMENT_HEIGHT);

        contents.add(createLabel(":UIHeight"), 10, 44, EditorMapComponent.EDIT_ELEMENT_WIDTH, EditorMapComponent.EDIT_ELEMENT_HEIGHT);
        height = createInput(EditorUI.getEditor().getMap().getHeight());
        contents.add(height, 140, 44, EditorMapComponent.EDIT_ELEMENT_WIDTH, EditorMapComponent.EDIT_ELEMENT_HEIGHT);

        contents.add(createLabel(":UIAnchor"), 10, 78, EditorMapComponent.EDIT_ELEMENT_WIDTH, EditorMapComponent.EDIT_ELEMENT_HEIGHT);

        String[] options = new String[]{Language.getString(":UIAnchorNW"),
            Language.getString(":UIAnchorNE"), Language.getString(":UIAnchorSW"),
            Language.getString(":UIAnchorSE")};
        anchor = new DropdownBoxComponent(options);
        contents.add(anchor, 140, 78, EditorMapComponent.EDIT_ELEMENT_WIDTH, EditorMapComponent.EDIT_ELEMENT_HEIGHT);

        ButtonComponent apply = new ButtonComponent(Language.getString(":UIApply"), ManagedFont.DEFAULT_SMALL, 18, MenuButton.STYLE);
        apply.setSubmitButton(true);
        apply.addInputListener(this);

        contents.add(apply, contents.getWidth() - 70, 112, 60, 24);
    }

    private TextComponent createLabel(String label) {
        return new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL, 34, new SimpleTextPart(Language.getString(label))));
    }

    /**
     * Entry is limited to digits and to numbers from 1 to Statics.MAP_MAX_SIZE, yet inputPerformed
     * still parses defensively and clamps, since the text can be empty.
     */
    private TextInputComponent createInput(int init) {
        TextInputComponent tic = new TextInputComponent(ManagedFont.DEFAULT_SMALL);
        tic.setText(Integer.toString(init));
        tic.setCharacterFilter(TextInputController.CharacterFilter.NUMERIC);
        tic.setStringFilter(new TextInputController.NumberFilter(1L, Statics.MAP_MAX_SIZE));
        return tic;
    }

    @Override
    public void inputPerformed(InputEvent event) {
        //treat invalid input as minimum
        int width = 0, height = 0;

        // A failed parse leaves 0, which the clamp below raises to Statics.MAP_MIN_SIZE; an empty
        // width field, for example, gives a map width of MAP_MIN_SIZE.
        try {
            width = Integer.parseInt(this.width.getText());
        } catch (NumberFormatException e) {}

        try {
            height = Integer.parseInt(this.height.getText());
        } catch (NumberFormatException e) {}

        //enforce limits
        width = Math.min(Statics.MAP_MAX_SIZE, Math.max(width, Statics.MAP_MIN_SIZE));
        height = Math.min(Statics.MAP_MAX_SIZE, Math.max(height, Statics.MAP_MIN_SIZE));

        // The dropdown index is used directly on Direction.DIAGONAL_VALUES, so the option order
        // NW, NE, SW, SE built in the constructor must match that array's order.
        Direction anchor = Direction.DIAGONAL_VALUES[this.anchor.getSelectedIndex()];

        GameMap edited = EditorUI.getEditor().getMap();
        // Choosing a new anchor while keeping the same size changes nothing. The history entry
        // takes the old width, height and blocks from the map before resize runs.
        if(width != edited.getWidth() || height != edited.getHeight()) {
            EditorUI.addHistoryAction(new ResizeHistory(edited.getWidth(), edited.getHeight(), edited.getBlocks(), width, height, anchor));
            EditorUI.setMap(edited.resize(width, height, anchor));
        }

        // The window closes whether or not the map was resized.
        Main.window.closeNestedWindow(this);
    }

    private TextInputComponent width;
    private TextInputComponent height;
    private DropdownBoxComponent anchor;
}
