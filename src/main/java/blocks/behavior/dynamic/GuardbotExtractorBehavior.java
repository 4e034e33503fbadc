/*
 * Every second tick, a powered block with no pending timer docks an undocked GUARDBOT neighbor on
 * an enabled side. Six ticks later it spawns a block of definition ID 3 on the opposite side, or
 * destroys itself if that cell is occupied. EDIBLE_TICK holds the deadline and EDIBLE_DIR the
 * spawn side; while a deadline is set, no new extraction starts.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.ProxyBlock;
import blocks.behavior.DynamicBehavior;
import blocks.behavior.Trait;

import game.GameUI;

import map.Direction;

import sound.SoundEffect;

/**
 * This behavior handles extracting a Guardbot and all of its on-block functionality.
 */
public class GuardbotExtractorBehavior extends DynamicBehavior {
  
  protected static final BlockParameter.EditableParameter[] PARAMS = { 
    new BlockParameter.EditableParameter(BlockParameter.EFFECT_NORTH, ":UIExtractNorth"), 
    new BlockParameter.EditableParameter(BlockParameter.EFFECT_SOUTH, ":UIExtractSouth"), 
    new BlockParameter.EditableParameter(BlockParameter.EFFECT_EAST, ":UIExtractEast"), 
    new BlockParameter.EditableParameter(BlockParameter.EFFECT_WEST, ":UIExtractWest") 
  };
  
  @Override
  public final void execute(GameBlock block, int tick) {
    if (tick % 2 == 0) {
      Integer behavTimer = (Integer) block.getParameter(BlockParameter.EDIBLE_TICK);
      if (behavTimer != null && behavTimer <= block.getController().getCurrentTick()) {
        block.removeParameter(BlockParameter.EDIBLE_TICK);
        // EDIBLE_DIR holds the side opposite the guardbot, so a guardbot docked from the north
        // yields a block placed to the south.
        Direction blockDir = (Direction) block.removeParameter(BlockParameter.EDIBLE_DIR);
        if (block.getNeighbor(blockDir) == GameBlock.EMPTY) {
          GameBlock newBlock = GameBlock.getBlock(3);
          newBlock.setParameter(BlockParameter.FADE_IN, block.getController().getCurrentTick());
          block.getMap().addBlock(newBlock, 
              block.getX() + blockDir.getX(), block.getY() + blockDir.getY(), true, true);
        } else {
          block.destroy(true, true, block);
        }
      } else if (behavTimer == null && block.isPowered()) {
        // Sides are tried north, south, east, then west. The first success sets EDIBLE_TICK, which
        // makes extract refuse the rest, so at most one guardbot is taken per cycle.
        if (block.hasParameter(BlockParameter.EFFECT_NORTH)) {
          extract(block, Direction.NORTH);
        }
        if (block.hasParameter(BlockParameter.EFFECT_SOUTH)) {
          extract(block, Direction.SOUTH);
        }
        if (block.hasParameter(BlockParameter.EFFECT_EAST)) {
          extract(block, Direction.EAST);
        }
        if (block.hasParameter(BlockParameter.EFFECT_WEST)) {
          extract(block, Direction.WEST);
        }
      }
    }
  }
  
  private void extract(GameBlock block, Direction dir) {
    GameBlock neighbor = block.getNeighbor(dir);
    if (neighbor != null && neighbor.hasTrait(Trait.GUARDBOT) && 
        !neighbor.hasParameter(BlockParameter.DOCKED) && 
        (!neighbor.isMoving() || neighbor instanceof ProxyBlock) && 
        !block.hasParameter(BlockParameter.EDIBLE_TICK)) {
      neighbor.setParameter(BlockParameter.DOCKED, true);
      // The spawn happens on the first pass whose current tick has reached this deadline.
      block.setParameter(BlockParameter.EDIBLE_TICK, block.getController().getCurrentTick() + 6);
      block.setParameter(BlockParameter.EDIBLE_DIR, dir.getOpposite());
      GameUI.triggerSound(block, SoundEffect.ACTIVATE);
    }
  }

  @Override
  public BlockParameter.EditableParameter[] getEditableParameters() {
    return PARAMS;
  }
}
