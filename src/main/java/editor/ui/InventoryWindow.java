package editor.ui;

import blocks.GameBlock;
import blocks.item.BlockItem;

import editor.BlockSelector;
import editor.EditorUI;
import editor.history.ModInventoryHistory;

import engine.Language;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.Statics;

import map.GameMap;

import menu.ui.MenuButton;

import player.Player;

import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.TextInputComponent;
import ui.controller.TextInputController;
import ui.helpers.ColorFillStyle;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.LineBorder;
import ui.helpers.button.ButtonStyle;
import ui.helpers.button.ImageButtonStyle;
import ui.image.DisplayImage;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;

/**
 * InventoryWindow is a nested editor window that can be used to view and change the items in the player's inventory
 * in the map editor.
 */
public class InventoryWindow extends EditorMapComponent.NestedEditorWindow implements BlockSelector, InputListener {
    /** The width and height of each button which contains an item picture. */
    private static final int ITEM_BUTTON_SIZE = ToolboxPanel.TOOL_BUTTON_SIZE;
    /** The width of the border on each item button. */
    private static final int ITEM_BUTTON_BORDER = 4;
    /** The height of the display for each item's quantity. */
    private static final int ITEM_COUNT_HEIGHT = 20;
    /** Padding between the item buttons, and between the buttons and item display. */
    private static final int ITEM_PADDING = 4;
    /** The total width and height of each item display. */
    private static final int ITEM_TOTAL_WIDTH = ITEM_BUTTON_SIZE + ITEM_PADDING * 2, ITEM_TOTAL_HEIGHT = ITEM_BUTTON_SIZE
            + ITEM_PADDING * 3 + ITEM_COUNT_HEIGHT;
    /** The width and height of the "remove item panel" button. */
    private static final int REMOVE_BUTTON_SIZE = 16;
    /** The height of the panel for each item and count. */
    private static final int ITEM_PANEL_HEIGHT = ITEM_TOTAL_HEIGHT + ITEM_PADDING * 4;
    /** Outer padding between item panel widgets. */
    private static final int OUTER_PADDING = 10;
    /** The number of columns for each item panel. */
    private static final int ITEM_COLUMNS = 4;
    /** The number of rows of item panels. */
    private static final int ITEM_ROWS = 1;
    /** The number of items allowed. */
    private static final int NUM_ITEMS = ITEM_ROWS * ITEM_COLUMNS;
    private static final int APPLY_BUTTON_WIDTH = 60, APPLY_BUTTON_HEIGHT = 24;

    /** A reference to the map we're editing. */
    private GameMap forMap;
    /** The list of item panels. */
    private List<ItemPanel> panels;
    /** The ItemPanel currently being selected for. */
    private ItemPanel selectedItem;
    private ButtonComponent addButton, applyButton;

    /**
     * Window width is OUTER_PADDING * (ITEM_COLUMNS + 1) + ITEM_TOTAL_WIDTH * ITEM_COLUMNS, so
     * with 4 columns that is 50 + 4 * (ITEM_BUTTON_SIZE + 8). The height leaves one padding above
     * the panel row, one between it and the Apply button, and one below.
     */
    public InventoryWindow(GameMap forMap) {
        super(Language.getString(":UIEditInventory"), 200, 200, OUTER_PADDING * (ITEM_COLUMNS + 1) + ITEM_TOTAL_WIDTH
                * ITEM_COLUMNS, OUTER_PADDING * (ITEM_ROWS + 2) + ITEM_PANEL_HEIGHT * ITEM_ROWS + APPLY_BUTTON_HEIGHT);
        this.forMap = forMap;
        panels = new ArrayList<>(NUM_ITEMS);
        applyButton = new ButtonComponent(Language.getString(":UIApply"), ManagedFont.DEFAULT_SMALL, 18, MenuButton.STYLE);
        applyButton.setSubmitButton(true);
        applyButton.addInputListener(this);

        addButton = new ButtonComponent(null, new ImageButtonStyle("UIAddButton"));
        addButton.addInputListener(this);

        // Panels get cloneItem copies rather than the inventory's own items. Apply calls
        // setQuantity on the panel items, and the current inventory is handed to the history as
        // the old state.
        for (BlockItem i : forMap.getPlayer(0).getInventory()) {
            panels.add(new ItemPanel(i.cloneItem()));
        }
        justifyPanels();
    }

    /** 
     * Adds a new item panel to the list.
     * @param itemPanel The new panel.
     */
    private void addItemPanel(ItemPanel itemPanel) {
        panels.add(itemPanel);
        justifyPanels();
    }

    /**
     * Remove an item panel.
     * @param itemPanel The panel to remove.
     */
    private void removeItemPanel(ItemPanel itemPanel) {
        panels.remove(itemPanel);
        justifyPanels();
    }

    /** Reorder and reposition the item panels. */
    private void justifyPanels() {
        // The contents are cleared and everything is re-added on every change, so positions always
        // follow list order after a removal. This is also why the add and Apply buttons are added
        // again here.
        DisplayPanel panel = (DisplayPanel)getContents();
        panel.clear();
        int i;
        for (i = 0; i < panels.size(); ++i) {
            // Slots fill row by row, e.g. i = 5 with 4 columns gives column 1, row 1.
            int x = i % ITEM_COLUMNS, y = i / ITEM_COLUMNS;
            panel.add(panels.get(i), OUTER_PADDING * (x + 1) + ITEM_TOTAL_WIDTH * x, OUTER_PADDING * (y + 1) + ITEM_PANEL_HEIGHT
                    * y, ITEM_TOTAL_WIDTH, ITEM_PANEL_HEIGHT);
        }
        // The add button takes the slot after the last panel only while fewer than NUM_ITEMS
        // panels exist. It uses ITEM_TOTAL_HEIGHT, so it covers the framed item area but not the
        // delete-button strip below it.
        if (i < NUM_ITEMS) {
            int x = i % ITEM_COLUMNS, y = i / ITEM_COLUMNS;
            panel.add(addButton, OUTER_PADDING * (x + 1) + ITEM_TOTAL_WIDTH * x, OUTER_PADDING * (y + 1) + ITEM_PANEL_HEIGHT
                    * y, ITEM_TOTAL_WIDTH, ITEM_TOTAL_HEIGHT);
        } else {
            addButton.remove();
        }

        // Apply is centred horizontally, at y = 2 * OUTER_PADDING + ITEM_PANEL_HEIGHT * ITEM_ROWS,
        // directly below the panel rows, matching the height given in the constructor.
        panel.add(applyButton, (panel.getWidth() - APPLY_BUTTON_WIDTH) / 2, (OUTER_PADDING * 2 + ITEM_PANEL_HEIGHT * ITEM_ROWS),
                APPLY_BUTTON_WIDTH, APPLY_BUTTON_HEIGHT);
    }

    @Override
    public void blockSelected(GameBlock block) {
        // The window was closed when selection began, so it is reopened here, animating from the
        // mouse position.
        setAnimation(Main.window.getAbsoluteMouseX(), Main.window.getAbsoluteMouseY(), 150);
        Main.window.addNestedWindow(this);
        // A selection only applies when an item button asked for it. A block with no item leaves
        // the panel's item unchanged and keeps selectedItem set.
        if (selectedItem != null) {
            BlockItem item = BlockItem.getItem(block);
            if (item == null) {
                EditorUI.setMessage(Language.getString(":UIInvWrongBlock"), Color.RED, 2500);
            } else {
                selectedItem.setItem(item);
                selectedItem = null;
            }
        }
    }

    @Override
    public void selectionCancelled() {
        // Cancelling reopens the window and drops the pending panel, so a later selection changes
        // nothing.
        setAnimation(Main.window.getAbsoluteMouseX(), Main.window.getAbsoluteMouseY(), 150);
        Main.window.addNestedWindow(this);
        selectedItem = null;
        EditorUI.setMessage(Language.getString(":UIInvNoBlockSelected"), Color.RED, 2500);
    }

    @Override
    public void inputPerformed(InputEvent event) {
        if (event.getSource() == addButton) {
            // A new panel starts with a clone of the first entry in BlockItem.getAllItems(), which
            // is assumed non-empty.
            addItemPanel(new ItemPanel(BlockItem.getAllItems().get(0).cloneItem()));
        } else {
            // Only addButton and applyButton report to this listener, so this branch is Apply.
            List<BlockItem> items = new ArrayList<>(panels.size());
            for (ItemPanel panel : panels) {
                BlockItem item = panel.item.containedItem;
                if (item.isCountable()) {
                    int count;
                    try {
                        // Text that cannot be parsed, such as an empty field, falls back to a
                        // count of 1. The field's filter otherwise keeps values in
                        // 1..MAX_ITEM_COUNT.
                        count = Integer.parseInt(panel.quantity.getText());
                    } catch (NumberFormatException nfe) {
                        count = 1;
                    }
                    item.setQuantity(count);
                }
                items.add(item);
            }
            Player ply = forMap.getPlayer(0);
            // The history is recorded before setInventory, so it still captures the inventory
            // being replaced.
            EditorUI.addHistoryAction(new ModInventoryHistory(ply.getInventory(), items));
            ply.setInventory(items);
            Main.window.closeNestedWindow(this);
        }
    }

    /**
     * A DisplayPanel used inside the InventoryWindow that contains a button with an item and a counter if applicable,
     * along with a button to remove the ItemPanel from the InventoryWindow.
     */
    private class ItemPanel extends DisplayPanel implements InputListener {
        /** Used for creating a border around the ItemButton. */
        private DisplayPanel internalPanel;
        /** A button-like component that contains the item for this panel. */
        private ItemButton item;
        /** A button which will remove this ItemPanel from the InventoryWindow. */
        private ButtonComponent delete;
        /** A textfield which contains the item's quantity (if applicable). */
        private TextInputComponent quantity;

        /**
         * Creates a new ItemPanel for the given item.
         * @param contained The contained item.
         */
        public ItemPanel(BlockItem contained) {
            internalPanel = new DisplayPanel();
            internalPanel.setBorder(new LineBorder(Color.WHITE));
            internalPanel.setFillStyle(new ColorFillStyle(Color.BLACK));

            item = new ItemButton(contained);
            item.addInputListener(this);
            quantity = new TextInputComponent(ManagedFont.DEFAULT_SMALL);
            quantity.setBorder(new LineBorder(Color.WHITE));
            quantity.setFillStyle(new ColorFillStyle(Color.GRAY));
            // The quantity field sits below the button, inset 6 px (ITEM_PADDING * 1.5) and
            // ITEM_PADDING narrower than the button. It joins internalPanel only in setItem, and
            // only for countable items.
            quantity.setBounds(ITEM_PADDING + ITEM_PADDING / 2, ITEM_BUTTON_SIZE + ITEM_PADDING * 2, ITEM_BUTTON_SIZE
                    - ITEM_PADDING, ITEM_COUNT_HEIGHT);
            quantity.setCharacterFilter(TextInputController.CharacterFilter.NUMERIC);
            quantity.setStringFilter(new TextInputController.NumberFilter(1, Statics.MAX_ITEM_COUNT));

            internalPanel.add(item, ITEM_PADDING, ITEM_PADDING, ITEM_BUTTON_SIZE, ITEM_BUTTON_SIZE);
            add(internalPanel, 0, 0, ITEM_TOTAL_WIDTH, ITEM_TOTAL_HEIGHT);

            DisplayImage img = ImageLibrary.getImage("block_wall");

            delete = new ButtonComponent(null, new ImageButtonStyle(img.getImage(null), img.getImage(null), img
                    .getImage(null), img.getImage(null)));
            delete.addInputListener(this);
            // The delete button is centred below the framed area. ITEM_PANEL_HEIGHT exceeds
            // ITEM_TOTAL_HEIGHT by ITEM_PADDING * 4 = 16, exactly REMOVE_BUTTON_SIZE.
            add(delete, (ITEM_TOTAL_WIDTH - REMOVE_BUTTON_SIZE) / 2, ITEM_TOTAL_HEIGHT, REMOVE_BUTTON_SIZE, REMOVE_BUTTON_SIZE);

            setItem(contained);
        }

        /**
         * Sets the contained BlockItem to the given item.
         * @param item The contained item.
         */
        public void setItem(BlockItem item) {
            // Each item change resets the field to the new item's count, discarding any typed
            // value. Non-countable items have the field removed.
            this.item.containedItem = item;
            if (item.isCountable()) {
                quantity.setText(Integer.toString(item.getCount()));
                internalPanel.add(quantity);
            } else {
                quantity.remove();
            }
        }

        @Override
        public void inputPerformed(InputEvent event) {
            // Clicking the item closes the window and starts block selection for this panel. The
            // only other source is the delete button.
            if (event.getSource() instanceof ItemButton) {
                selectedItem = this;
                EditorUI.setSelector(InventoryWindow.this, Language.getString(":UIInvSelectItem"), Color.WHITE);
                Main.window.closeNestedWindow(InventoryWindow.this);
            } else {
                removeItemPanel(this);
            }
        }

    }

    private class ItemButton extends ButtonComponent {
        /** The item contained in this button. */
        private BlockItem containedItem;

        /**
         * Creates a new ItemButton with the given BlockItem.
         * @param containedItem The item.
         */
        public ItemButton(BlockItem containedItem) {
            super(null, null);
            setStyle(new ItemButtonStyle());
            this.containedItem = containedItem;
        }

        private class ItemButtonStyle extends ButtonStyle {
            @Override
            public void renderDisabled(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
                renderIdle(g, x, y, w, h, but);
            }

            @Override
            public void renderHighlighted(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
                renderIdle(g, x, y, w, h, but);
                g.setColor(Color.GREEN);
                for (int i = 0; i < 2; ++i) {
                    // Two nested outlines, inset 1 and 2 px (widths w - 3 and w - 5), give a 2 px
                    // green highlight inside the white frame.
                    g.drawRect(x + 1 + i, y + 1 + i, w - 3 - i * 2, h - 3 - i * 2);
                }
            }

            @Override
            public void renderIdle(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
                g.setColor(Color.WHITE);
                // Widths are reduced by 1 because drawRect covers w + 1 pixels. The inner frame
                // sits one pixel outside the item area, which starts ITEM_BUTTON_BORDER in.
                g.drawRect(x, y, w - 1, h - 1);
                g.drawRect(x + ITEM_BUTTON_BORDER - 1, y + ITEM_BUTTON_BORDER - 1, w - ITEM_BUTTON_BORDER * 2 + 1, h
                        - ITEM_BUTTON_BORDER * 2 + 1);
                containedItem.renderItem(g, x + ITEM_BUTTON_BORDER, y + ITEM_BUTTON_BORDER, Statics.SCREEN_TILE_SIZE,
                        Statics.SCREEN_TILE_SIZE);
            }

            @Override
            public void renderPressed(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
                renderIdle(g, x, y, w, h, but);
            }
        }

    }
}
