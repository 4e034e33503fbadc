/*
 * An objective that asks the player to collect a number of blocks of one definition. The editor
 * copy holds a block definition ID and an amount, and createPlayable turns it into a separate live
 * copy. In that copy an amount of 0 is replaced by the count of matching blocks on the map. During
 * play, trigger lowers the count for each matching block ID, and isCompleted reports success once
 * the count is at or below zero. The inner panel edits the ID and amount, and updateEditObjective
 * reads them back.
 */
package map.objectives;

import blocks.GameBlock;
import blocks.behavior.Trait;
import blocks.definition.BlockDefinition;

import editor.BlockSelector;
import editor.EditorUI;
import editor.ui.ObjectivesWindow;

import engine.GameMath;
import engine.Language;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

import main.SharedStatics;

import map.GameMap;
import map.Objective;

import ui.DisplayComponent;
import ui.components.DisplayPanel;
import ui.components.TextInputComponent;
import ui.controller.TextInputController;
import ui.helpers.ColorFillStyle;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.LineBorder;
import ui.text.ManagedFont;

public class CollectObjective extends Objective {
    /**
     * Definition ID compared both with the definition IDs of map blocks and with the block ID
     * passed to trigger.
     */
    private int collectBlock;
    /**
     * In an editor copy, 0 means "every matching block on the map"; in a playable copy it is the
     * remaining count.
     */
    private int collectAmount;
    
    public CollectObjective() {
        // The default targets the energy block with amount 0, so a playable copy requires every
        // energy block present.
        collectBlock = SharedStatics.BLOCK_ID_ENERGY;
        collectAmount = 0;
    }
    public CollectObjective(int blockID, int amount) {
        collectBlock = blockID;
        collectAmount = amount;
    }
    
    @Override
    public boolean isCritical() {
        return false;
    }
    @Override
    public Objective cloneObjective() {
        return new CollectObjective(collectBlock, collectAmount);
    }
    @Override
    public Objective createPlayable(GameMap map) {
        int amount = collectAmount;
        // Example: amount 0 on a map holding three non-null blocks with this definition ID gives a
        // playable amount of 3. A nonzero amount is kept as entered, and empty slots in the block
        // array are skipped.
        if (amount == 0) {
            GameBlock[] blocks = map.getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] != null && blocks[i].getDefinition().getDefinitionID() == collectBlock) {
                    amount++;
                }
            }
        }
        // A new instance is returned so that decrements during play never change the editor copy.
        return new CollectObjective(collectBlock, amount);
    }
    @Override
    public boolean isCompleted(GameMap map) {
        // The test is <= 0 rather than == 0 because trigger keeps decrementing past zero; a map
        // with no matching blocks yields a playable amount of 0, which counts as done at once.
        if (collectAmount <= 0) {
            return true;
        }
        return false;
    }
    @Override
    public void writeToStream(OutputStream out) {
        // Layout is the block ID written with width 1, then the amount as a short; loadFromStream
        // reads them back in the same order.
        GameMath.writeNumber(out, collectBlock, 1);
        GameMath.writeShort((short)collectAmount, out);
    }
    @Override
    public void loadFromStream(InputStream in) {
        collectBlock = (int)GameMath.readNumber(in, 1);
        collectAmount = GameMath.readShort(in);
    }
    @Override
    public boolean trigger(Object[] args) {
        // args[0] must be a boxed int block ID, or the cast throws. Example: count 2, then two
        // matching triggers bring it to 0; a third gives -1 and returns true again.
        int blockID = (int)args[0];
        if (blockID == collectBlock) {
            collectAmount--;
            return true;
        }
        return false;
    }
    @Override
    public DisplayComponent createEditComponent(ObjectivesWindow parent) {
        return new CollectPanel(parent);
    }
    @Override
    public void updateEditObjective(DisplayComponent contents) {
        // contents must be the CollectPanel built by createEditComponent, or the cast fails. Empty
        // or non-numeric text falls back to 0, which means count all.
        collectBlock = ((CollectPanel)contents).blockButton.getBlock().getDefinitionID();
        try {
            collectAmount = Integer.parseInt(((CollectPanel)contents).quantity.getText());
        } catch (NumberFormatException nfe) {
            collectAmount = 0;
        }
    }
    @Override
    public BufferedImage getImage() {
        // The icon is the pickup image of the renderer for the chosen block definition.
        return BlockDefinition.getBlockDefinition(collectBlock).getRenderer().getPickupImage().getImage(null);
    }
    @Override
    public String getStatus() {
        // Shows the raw remaining count, which can go negative.
        return Integer.toString(collectAmount);
    }
    
    /**
     * A non-static inner class, so it starts from the enclosing objective's current block and
     * amount.
     */
    public class CollectPanel extends DisplayPanel implements InputListener, BlockSelector {
        private ObjectivesWindow parent;
        private TextInputComponent quantity;
        private ObjectivesWindow.ObjectiveBlockButton blockButton;
        
        public CollectPanel(ObjectivesWindow parent) {
            this.parent = parent;
            setBorder(new LineBorder(Color.WHITE));
            setFillStyle(new ColorFillStyle(Color.BLACK));
            
            quantity = new TextInputComponent(ManagedFont.DEFAULT_SMALL);
            quantity.setBorder(new LineBorder(Color.WHITE));
            quantity.setFillStyle(new ColorFillStyle(Color.GRAY));
            quantity.setCharacterFilter(TextInputController.CharacterFilter.NUMERIC);
            // Only digits are typed in, and the value is limited to between 0 and
            // MAX_COLLECT_COUNT.
            quantity.setStringFilter(new TextInputController.NumberFilter(0, SharedStatics.MAX_COLLECT_COUNT));
            quantity.setText(Integer.toString(collectAmount));
            add(quantity, 6, ObjectivesWindow.OBJ_BUTTON_SIZE + 8, ObjectivesWindow.OBJ_BUTTON_SIZE - 4, 20);
            
            blockButton = new ObjectivesWindow.ObjectiveBlockButton(collectBlock);
            blockButton.addInputListener(this);
            add(blockButton, 4, 4, ObjectivesWindow.OBJ_BUTTON_SIZE, ObjectivesWindow.OBJ_BUTTON_SIZE);
        }
        
        @Override
        public void inputPerformed(InputEvent event) {
            // Clicking the block button starts a block selection in the objectives window with
            // this panel as receiver; the outcome arrives in blockSelected or selectionCancelled.
            parent.requestSelection(this, Language.getString(":UICollectSelectItem"));
        }
        @Override
        public void blockSelected(GameBlock block) {
            // Only blocks with the EDIBLE trait are accepted. For any other block the button keeps
            // its current block and a red message is shown for 2500.
            if (block.hasTrait(Trait.EDIBLE)) {
                blockButton.setBlock(block.getDefinition());
            } else {
                EditorUI.setMessage(Language.getString(":UICollectWrongBlock"), Color.RED, 2500);
            }
        }
        @Override
        public void selectionCancelled() {
            EditorUI.setMessage(Language.getString(":UIInvNoBlockSelected"), Color.RED, 2500);
        }
    }
}
