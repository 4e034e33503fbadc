package editor.ui;

import blocks.GameBlock;
import blocks.definition.BlockDefinition;

import editor.BlockSelector;
import editor.EditorUI;
import editor.history.ModObjectiveHistory;

import engine.Language;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.Statics;

import map.GameMap;
import map.Objective;

import menu.ui.MenuButton;

import ui.DisplayComponent;
import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.DropdownBoxComponent;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.SelectionListener;
import ui.helpers.button.ButtonStyle;
import ui.helpers.button.ImageButtonStyle;
import ui.image.DisplayImage;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;

/**
 * ObjectivesWindow is a nested editor window that can be used to view and change the Objectives for an
 * {@link map.GameMap} in the map editor.
 */
public class ObjectivesWindow extends EditorMapComponent.NestedEditorWindow implements BlockSelector, InputListener {
    /** The width and height of each button which contains an objective picture. */
    public static final int OBJ_BUTTON_SIZE = ToolboxPanel.TOOL_BUTTON_SIZE;
    /** The width of the border on each objective button. */
    private static final int OBJ_BUTTON_BORDER = 4;
    /** The height of the display for each objective's count. */
    public static final int OBJ_COUNT_HEIGHT = 20;
    /** Padding between the objective buttons, and between the buttons and objective display. */
    public static final int OBJ_PADDING = 4;
    /** The total width and height of each objective display. */
    private static final int OBJ_TOTAL_WIDTH = OBJ_BUTTON_SIZE + OBJ_PADDING * 2, OBJ_TOTAL_HEIGHT = OBJ_BUTTON_SIZE + OBJ_PADDING
            * 3 + OBJ_COUNT_HEIGHT;
    /** The width and height of the dropdown. */
    private static final int COMBOBOX_WIDTH = 86, COMBOBOX_HEIGHT = 20;
    /** The width and height of the "remove objective panel" button. */
    private static final int REMOVE_BUTTON_SIZE = 16;
    /** The width and height of the panel for each objective and count. */
    private static final int OBJ_PANEL_WIDTH = COMBOBOX_WIDTH, OBJ_PANEL_HEIGHT = OBJ_TOTAL_HEIGHT + REMOVE_BUTTON_SIZE
            + COMBOBOX_HEIGHT + OBJ_PADDING;
    /** Outer padding between objective panel widgets. */
    private static final int OUTER_PADDING = 10;
    /** Horizontal offset that centres the objective display within its panel. */
    private static final int INTERNAL_OFFSET = (COMBOBOX_WIDTH - OBJ_TOTAL_WIDTH) / 2;
    /** The number of columns of objective panels. */
    private static final int OBJ_COLUMNS = 4;
    /** The number of rows of objective panels. */
    private static final int OBJ_ROWS = 1;
    /** The number of objectives allowed. */
    private static final int NUM_OBJECTIVES = OBJ_ROWS * OBJ_COLUMNS;
    private static final int APPLY_BUTTON_WIDTH = 60, APPLY_BUTTON_HEIGHT = 24;

    /** A reference to the map we're editing. */
    private GameMap forMap;
    /** The list of objective panels. */
    private List<ObjectivePanel> panels;
    private ButtonComponent addButton, applyButton;
    /** A block selector that has requested the next block selection. */
    private BlockSelector expecting;

    public ObjectivesWindow(GameMap forMap) {
        // Width is 10 * 5 + COMBOBOX_WIDTH * 4 = 394, since each panel is as wide as its dropdown.
        // The height has one padding above the row, one before Apply, and one below.
        super(Language.getString(":UIEditObjectives"), 200, 200, OUTER_PADDING * (OBJ_COLUMNS + 1) + OBJ_PANEL_WIDTH
                * OBJ_COLUMNS, OUTER_PADDING * (OBJ_ROWS + 2) + OBJ_PANEL_HEIGHT * OBJ_ROWS + APPLY_BUTTON_HEIGHT);
        this.forMap = forMap;
        panels = new ArrayList<>(NUM_OBJECTIVES);
        applyButton = new ButtonComponent(Language.getString(":UIApply"), ManagedFont.DEFAULT_SMALL, 18, MenuButton.STYLE);
        applyButton.setSubmitButton(true);
        applyButton.addInputListener(this);

        addButton = new ButtonComponent(null, new ImageButtonStyle("UIAddButton"));
        addButton.addInputListener(this);

        // Panels hold the map's own Objective objects, not copies. Apply therefore clones the old
        // list before writing edits into them.
        for (Objective o : forMap.getObjectives()) {
            panels.add(new ObjectivePanel(o));
        }
        justifyPanels();
    }

    /** 
     * Adds a new objective panel to the list.
     * @param objPanel The new panel.
     */
    private void addObjectivePanel(ObjectivePanel objPanel) {
        panels.add(objPanel);
        justifyPanels();
    }

    /**
     * Remove an objective panel.
     * @param objPanel The panel to remove.
     */
    private void removeObjectivePanel(ObjectivePanel objPanel) {
        panels.remove(objPanel);
        justifyPanels();
    }

    /** Reorder and reposition the objective panels. */
    private void justifyPanels() {
        DisplayPanel panel = (DisplayPanel)getContents();
        panel.clear();
        int i;
        for (i = 0; i < panels.size(); ++i) {
            int x = i % OBJ_COLUMNS, y = i / OBJ_COLUMNS;
            panel.add(panels.get(i), OUTER_PADDING * (x + 1) + OBJ_PANEL_WIDTH * x, OUTER_PADDING * (y + 1) + OBJ_PANEL_HEIGHT
                    * y, OBJ_PANEL_WIDTH, OBJ_PANEL_HEIGHT);
        }
        if (i < NUM_OBJECTIVES) {
            int x = i % OBJ_COLUMNS, y = i / OBJ_COLUMNS;
            // The add button is shifted down by the dropdown height plus padding, so it lines up
            // with the objective displays of existing panels.
            panel.add(addButton, OUTER_PADDING * (x + 1) + OBJ_PANEL_WIDTH * x, OUTER_PADDING * (y + 1) + OBJ_PANEL_HEIGHT * y
                    + COMBOBOX_HEIGHT + OBJ_PADDING, OBJ_TOTAL_WIDTH, OBJ_TOTAL_HEIGHT);
        } else {
            addButton.remove();
        }

        panel.add(applyButton, (panel.getWidth() - APPLY_BUTTON_WIDTH) / 2 + INTERNAL_OFFSET, (OUTER_PADDING * 2 + OBJ_PANEL_HEIGHT
                * OBJ_ROWS), APPLY_BUTTON_WIDTH, APPLY_BUTTON_HEIGHT);
    }

    @Override
    public void blockSelected(GameBlock block) {
        setAnimation(Main.window.getAbsoluteMouseX(), Main.window.getAbsoluteMouseY(), 150);
        Main.window.addNestedWindow(this);
        // The block goes to the requester once and the request is then dropped, so later
        // selections are not forwarded.
        if (expecting != null) {
            expecting.blockSelected(block);
            expecting = null;
        }
    }

    @Override
    public void selectionCancelled() {
        setAnimation(Main.window.getAbsoluteMouseX(), Main.window.getAbsoluteMouseY(), 150);
        Main.window.addNestedWindow(this);
        // expecting is assumed set here, since selection is only started through requestSelection,
        // which sets it.
        expecting.selectionCancelled();
        expecting = null;
    }

    /**
     * Requests that the editor select a block, and makes this window send the block to the given object when it's done.
     * @param selector The block selector.
     * @param msg The message to display.
     */
    public void requestSelection(BlockSelector selector, String msg) {
        // The window closes while the editor selects a block. blockSelected or selectionCancelled
        // reopens it.
        EditorUI.setSelector(this, msg, Color.WHITE);
        expecting = selector;
        Main.window.closeNestedWindow(this);
    }

    @Override
    public void inputPerformed(InputEvent event) {
        if (event.getSource() == addButton) {
            addObjectivePanel(new ObjectivePanel(Objective.getDefaultObjective()));
        } else {
            // The old state is cloned first, because updateEditObjective below changes in place
            // the same objects the map list holds.
            List<Objective> oldObjectives = new ArrayList<>();
            for (Objective o : forMap.getObjectives()) {
                oldObjectives.add(o.cloneObjective());
            }
            // The map's list is cleared and refilled in place, so objs is the live list given to
            // the history as the new state.
            List<Objective> objs = forMap.getObjectives();
            objs.clear();
            for (ObjectivePanel panel : panels) {
                // Values from the edit component are written into the objective before it is
                // stored.
                panel.contained.updateEditObjective(panel.objectiveComponent);
                objs.add(panel.contained);
            }
            EditorUI.addHistoryAction(new ModObjectiveHistory(oldObjectives, objs));
            Main.window.closeNestedWindow(this);
        }
    }

    /**
     * An ObjectivePanel is a DisplayPanel used inside the ObjectivesWindow that contains a dropdown to pick the
     * objective type and the objective's edit component, along with a button to remove the ObjectivePanel from the
     * ObjectivesWindow.
     */
    private class ObjectivePanel extends DisplayPanel implements InputListener {
        private DropdownBoxComponent dropdown;
        private Objective contained;
        private DisplayComponent objectiveComponent;
        private ButtonComponent delete;

        /**
         * Creates a new ObjectivePanel for the given objective.
         * @param contained The contained objective.
         */
        public ObjectivePanel(Objective contained) {
            this.contained = contained;
            dropdown = new DropdownBoxComponent(Objective.getAllObjectives().toArray());
            dropdown.setSelectedIndex(Objective.indexOf(contained), false);
            dropdown.addSelectionListener(new SelectionListener() {
                @Override
                public void selectionChanged(int selectedIndex, Object source) {
                    // A type change replaces the objective with a clone of the chosen entry,
                    // dropping the previous settings. Panels therefore never share the objects
                    // returned by getAllObjectives.
                    ObjectivePanel.this.contained = ((Objective)dropdown.getSelectedValue()).cloneObjective();
                    updateObjective();
                }
            });
            add(dropdown, 0, 0, COMBOBOX_WIDTH, COMBOBOX_HEIGHT);

            DisplayImage img = ImageLibrary.getImage("block_wall");

            delete = new ButtonComponent(null, new ImageButtonStyle(img.getImage(null), img.getImage(null), img.getImage(null),
                    img.getImage(null)));
            delete.addInputListener(this);
            // The delete button is centred below the dropdown and the objective display.
            add(delete, (OBJ_PANEL_WIDTH - REMOVE_BUTTON_SIZE) / 2, OBJ_TOTAL_HEIGHT + COMBOBOX_HEIGHT + OBJ_PADDING,
                    REMOVE_BUTTON_SIZE, REMOVE_BUTTON_SIZE);

            updateObjective();
        }

        /** Replaces the edit component with one for the currently contained objective. */
        private void updateObjective() {
            // The old edit component is removed first; otherwise both would stay in the panel.
            if (objectiveComponent != null) objectiveComponent.remove();
            // This window is passed in so the edit component can call requestSelection.
            objectiveComponent = contained.createEditComponent(ObjectivesWindow.this);
            add(objectiveComponent, INTERNAL_OFFSET, COMBOBOX_HEIGHT + OBJ_PADDING, OBJ_TOTAL_WIDTH, OBJ_TOTAL_HEIGHT);
        }

        @Override
        public void inputPerformed(InputEvent event) {
            removeObjectivePanel(this);
        }
    }

    /** ObjectiveBlockButton is a ButtonComponent that displays the image of a block on its face. */
    public static class ObjectiveBlockButton extends ButtonComponent {
        /** The block represented by this button. */
        private BlockDefinition containedBlock;

        /**
         * Creates a new ObjectiveBlock button with the given block definition id.
         * @param containedBlock The block type.
         */
        public ObjectiveBlockButton(int containedBlock) {
            this(BlockDefinition.getBlockDefinition(containedBlock));
        }

        /**
         * Creates a new ObjectiveBlockButton with the given block definition.
         * @param containedBlock The block.
         */
        public ObjectiveBlockButton(BlockDefinition containedBlock) {
            super(null, null);
            setStyle(new BlockButtonStyle());
            this.containedBlock = containedBlock;
        }

        /**
         * Returns the block represented by this button.
         * @return The block represented.
         */
        public BlockDefinition getBlock() {
            return containedBlock;
        }

        /**
         * Sets the block represented by this button.
         * @param definition The new block.
         */
        public void setBlock(BlockDefinition definition) {
            this.containedBlock = definition;
        }

        private class BlockButtonStyle extends ButtonStyle {
            @Override
            public void renderDisabled(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
                renderIdle(g, x, y, w, h, but);
            }

            @Override
            public void renderHighlighted(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
                renderIdle(g, x, y, w, h, but);
                g.setColor(Color.GREEN);
                for (int i = 0; i < 2; ++i) {
                    g.drawRect(x + 1 + i, y + 1 + i, w - 3 - i * 2, h - 3 - i * 2);
                }
            }

            @Override
            public void renderIdle(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
                g.setColor(Color.WHITE);
                g.drawRect(x, y, w - 1, h - 1);
                g.drawRect(x + OBJ_BUTTON_BORDER - 1, y + OBJ_BUTTON_BORDER - 1, w - OBJ_BUTTON_BORDER * 2 + 1, h - OBJ_BUTTON_BORDER
                        * 2 + 1);
                // The pickup image is drawn at its own size inside the border, not scaled to the
                // button.
                g.drawImage(containedBlock.getRenderer().getPickupImage().getImage(Statics.SPRITE_KEY), x + OBJ_BUTTON_BORDER, y
                        + OBJ_BUTTON_BORDER, null);
            }

            @Override
            public void renderPressed(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
                renderIdle(g, x, y, w, h, but);
            }
        }
    }

}
