/*
 * An objective that asks the player to destroy a number of blocks of one definition. It mirrors
 * the collect objective: an editor copy holds an ID and an amount, where 0 means every matching
 * block on the map, and createPlayable turns it into a live copy that trigger counts down.
 * isCompleted reports success once the remaining count is at or below zero. The inner panel edits
 * the block, limited to blocks with the DESTRUCTIBLE trait, and an amount from 0 to 999, which
 * updateEditObjective then reads back.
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

public class DestroyObjective extends Objective {
    /**
     * Definition ID matched against both map blocks and trigger arguments.
     */
    private int destroyBlock;
    /**
     * 0 in the editor copy means "all matching blocks"; in a playable copy it is how many are
     * still to be destroyed.
     */
    private int destroyAmount;
    
    public DestroyObjective() {
        destroyBlock = 9;
        // Amount 0 makes the default a destroy-all objective for its block.
        destroyAmount = 0;
    }
    public DestroyObjective(int blockID, int amount) {
        destroyBlock = blockID;
        destroyAmount = amount;
    }
    
    @Override
    public boolean isCritical() {
        return false;
    }
    @Override
    public Objective cloneObjective() {
        return new DestroyObjective(destroyBlock, destroyAmount);
    }
    @Override
    public Objective createPlayable(GameMap map) {
        int amount = destroyAmount;
        // Example: amount 0 with five non-null matching blocks on the map gives a playable amount
        // of 5. If none match, the result is 0, which isCompleted treats as already done.
        if (amount == 0) {
            GameBlock[] blocks = map.getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] != null && blocks[i].getDefinition().getDefinitionID() == destroyBlock) {
                    amount++;
                }
            }
        }
        // The playable objective is a separate instance, so the editor's amount stays intact.
        return new DestroyObjective(destroyBlock, amount);
    }
    @Override
    public boolean isCompleted(GameMap map) {
        // Uses <= 0 because extra matching triggers push the count below zero.
        if (destroyAmount <= 0) {
            return true;
        }
        return false;
    }
    @Override
    public void writeToStream(OutputStream out) {
        // The write order and widths must match loadFromStream: the block ID with width 1, then
        // the amount as a short.
        GameMath.writeNumber(out, destroyBlock, 1);
        GameMath.writeShort((short)destroyAmount, out);
    }
    @Override
    public void loadFromStream(InputStream in) {
        destroyBlock = (int)GameMath.readNumber(in, 1);
        destroyAmount = GameMath.readShort(in);
    }
    @Override
    public boolean trigger(Object[] args) {
        // args[0] must be a boxed int, or the cast throws. Each match lowers the count by one and
        // returns true; for example, 1 becomes 0 and the objective is done.
        int blockID = (int)args[0];
        if (blockID == destroyBlock) {
            destroyAmount--;
            return true;
        }
        return false;
    }
    @Override
    public DisplayComponent createEditComponent(ObjectivesWindow parent) {
        return new DestroyPanel(parent);
    }
    @Override
    public void updateEditObjective(DisplayComponent contents) {
        // The cast requires the DestroyPanel from createEditComponent. Blank or unparsable
        // quantity text becomes 0, meaning destroy all.
        destroyBlock = ((DestroyPanel)contents).blockButton.getBlock().getDefinitionID();
        try {
            destroyAmount = Integer.parseInt(((DestroyPanel)contents).quantity.getText());
        } catch (NumberFormatException nfe) {
            destroyAmount = 0;
        }
    }
    @Override
    public BufferedImage getImage() {
        return BlockDefinition.getBlockDefinition(destroyBlock).getRenderer().getPickupImage().getImage(null);
    }
    @Override
    public String getStatus() {
        // The remaining count as text, which may be negative.
        return Integer.toString(destroyAmount);
    }
    
    public class DestroyPanel extends DisplayPanel implements InputListener, BlockSelector {
        private ObjectivesWindow parent;
        private TextInputComponent quantity;
        private ObjectivesWindow.ObjectiveBlockButton blockButton;
        
        public DestroyPanel(ObjectivesWindow parent) {
            this.parent = parent;
            setBorder(new LineBorder(Color.WHITE));
            setFillStyle(new ColorFillStyle(Color.BLACK));
            
            quantity = new TextInputComponent(ManagedFont.DEFAULT_SMALL);
            quantity.setBorder(new LineBorder(Color.WHITE));
            quantity.setFillStyle(new ColorFillStyle(Color.GRAY));
            quantity.setCharacterFilter(TextInputController.CharacterFilter.NUMERIC);
            // The digit filter and the 0 to 999 range bound what updateEditObjective can parse.
            quantity.setStringFilter(new TextInputController.NumberFilter(0, 999));
            quantity.setText(Integer.toString(destroyAmount));
            // The quantity field sits under the block button, which fills the top-left square.
            add(quantity, 6, ObjectivesWindow.OBJ_BUTTON_SIZE + 8, ObjectivesWindow.OBJ_BUTTON_SIZE - 4, 20);
            
            blockButton = new ObjectivesWindow.ObjectiveBlockButton(destroyBlock);
            blockButton.addInputListener(this);
            add(blockButton, 4, 4, ObjectivesWindow.OBJ_BUTTON_SIZE, ObjectivesWindow.OBJ_BUTTON_SIZE);
        }
        
        @Override
        public void inputPerformed(InputEvent event) {
            // Asks the objectives window to start a block pick, with this panel receiving the
            // result.
            parent.requestSelection(this, Language.getString(":UIDestroySelectItem"));
        }
        @Override
        public void blockSelected(GameBlock block) {
            // Only blocks with the DESTRUCTIBLE trait are accepted; otherwise the previous choice
            // stays and a red message appears for 2500.
            if (block.hasTrait(Trait.DESTRUCTIBLE)) {
                blockButton.setBlock(block.getDefinition());
            } else {
                EditorUI.setMessage(Language.getString(":UIDestroyWrongBlock"), Color.RED, 2500);
            }
        }
        @Override
        public void selectionCancelled() {
            EditorUI.setMessage(Language.getString(":UIInvNoBlockSelected"), Color.RED, 2500);
        }
    }
}
