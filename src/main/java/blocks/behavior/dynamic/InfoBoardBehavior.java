/*
 * Every fifth tick, shows this block's text while a neighbor with definition ID 1 is adjacent and
 * still, and hides it otherwise.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

import game.GameUI;

import map.Direction;

/**
 * This class implements "info-board" style blocks, which show their text while a block with
 * definition ID 1 rests next to them.
 *
 */
public class InfoBoardBehavior extends DynamicBehavior {

  protected static final BlockParameter.EditableParameter[] PARAMS = { new BlockParameter.EditableParameter(
      BlockParameter.CUTSCENE_SCRIPT, ":UIInfoboardText") };

  @Override
  public final void execute(GameBlock block, int tick) {
    if (tick % 5 == 0) {
      GameBlock neighbor = null;
      // Each assignment runs only if the earlier checks failed, so neighbor ends as the first
      // match in north, south, east, west order. A moving match hides the text even if another
      // side has a still one.
      if ((neighbor = block.getNeighbor(Direction.NORTH)) != null && neighbor.getDefinitionID() == 1
          || (neighbor = block.getNeighbor(Direction.SOUTH)) != null && neighbor.getDefinitionID() == 1
          || (neighbor = block.getNeighbor(Direction.EAST)) != null && neighbor.getDefinitionID() == 1
          || (neighbor = block.getNeighbor(Direction.WEST)) != null && neighbor.getDefinitionID() == 1) {
        if (!neighbor.isMoving()) {
          GameUI.showInfo(block);
        } else {
          GameUI.hideInfo(block);
        }
      } else {
        GameUI.hideInfo(block);
      }
    }
  }

  @Override
  public BlockParameter.EditableParameter[] getEditableParameters() {
    return PARAMS;
  }

}
