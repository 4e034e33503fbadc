/*
 * Moves a block one step along its gravity direction each tick, counting steps in FALL_DISTANCE.
 * When the fall is blocked, that count is compared with FRAGILE_LIMIT values to break a vulnerable
 * block below, this block if it is fragile, or both. Two round blocks instead let this one roll
 * sideways through attemptRoll. The counter is removed once the block stops.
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
 * This behavior simulates gravity for affected blocks.
 * 
 */
public class GravityBehavior extends DynamicBehavior {
  
  private static final BlockParameter.EditableParameter[] PARAMS = {
    BlockParameter.SUSPEND_GRAVITY.editable(),
    BlockParameter.GRAVITY.editable()
  };
  
  @Override
  public void execute(GameBlock block, int tick) {
    block.updateGravity();
    int fallDistance = block.getInt(BlockParameter.FALL_DISTANCE);
    Direction gravity = block.getGravity();
    if (gravity == null) {
      block.setParameter(BlockParameter.FALL_DISTANCE, 0);
    } else {
      GameBlock neighbor = block.getNeighbor(gravity);
      // The neighbor breaks only if it is VULNERABLE and the fall so far exceeds the neighbor's
      // own FRAGILE_LIMIT. A neighbor with definition ID 1 more than halfway through a move is
      // spared.
      if (neighbor != null && neighbor.hasTrait(Trait.VULNERABLE) && 
          fallDistance > neighbor.getInt(BlockParameter.FRAGILE_LIMIT) && 
          !(neighbor.getDefinitionID() == 1 && neighbor.getMoveFraction() > 0.5f)) {
        neighbor.destroy(true, true, block);
        GameUI.triggerSound(neighbor, SoundEffect.DESTROY);
        // This block takes damage from the impact.
        if (block.hasTrait(Trait.FRAGILE) && 
            fallDistance > block.getInt(BlockParameter.FRAGILE_LIMIT)) {
          block.destroy(true, true, neighbor);
          GameUI.triggerSound(block, SoundEffect.DESTROY);
          return;
        }
        // Looked up again because the destroyed neighbor's cell may now be empty, letting the fall
        // continue this same tick.
        neighbor = block.getNeighbor(gravity);
      }
      // A ProxyBlock standing in for this block counts as open space, so a block that reserved
      // this cell by rolling keeps falling into it. The count is stored before move, so the first
      // step records 1.
      if (neighbor == GameBlock.EMPTY || 
          (neighbor instanceof ProxyBlock && 
              ((ProxyBlock)neighbor).getProxied() == block)) {
        // Fall!
        block.setParameter(BlockParameter.FALL_DISTANCE, ++fallDistance);
        block.move(tick, gravity);
      } else if (block.hasTrait(Trait.FRAGILE) && 
          fallDistance > block.getInt(BlockParameter.FRAGILE_LIMIT)) {
        // This block sustains damage from the impact.
        GameUI.triggerSound(block, SoundEffect.DESTROY);
        // The first destroy flag is false only when the neighbor is non-null with definition ID 6.
        block.destroy(neighbor == null || neighbor.getDefinition()
            .getDefinitionID() != 6, true, neighbor);
      } else if (neighbor != null && 
          neighbor.hasTrait(Trait.ROUND) && block.hasTrait(Trait.ROUND) && 
          !neighbor.isMoving() && !neighbor.hasParameter(BlockParameter.EDIBLE_TICK)) {
        // This block may roll off an adjacent round block.
        attemptRoll(block, tick, gravity.getHalfLeft(), gravity.getLeft(), gravity.getLeft().getHalfLeft());
        attemptRoll(block, tick, gravity.getHalfRight(), gravity.getRight(), gravity.getRight().getHalfRight());
      }
      if (!block.isMoving()) {
        // Reads the stored count, so END_FALL sounds only if the block had been falling.
        if (block.getInt(BlockParameter.FALL_DISTANCE) > 0) {
          GameUI.triggerSound(block, SoundEffect.END_FALL);
        }
        block.removeParameter(BlockParameter.FALL_DISTANCE);
      }
    }
  }
  
  /**
   * Rolls toward passThrough only if that cell is empty and dest is either empty or holds a
   * non-proxy block already falling that way at least a quarter through its move. The cell at
   * falling must also hold nothing still falling. The count restarts at 1, and a ProxyBlock
   * reserves dest for the later fall.
   */
  private void attemptRoll(GameBlock block, int tick, Direction dest, 
      Direction passThrough, Direction falling) {
    GameBlock destBlock = block.getNeighbor(dest);
    GameBlock fallingBlock = block.getNeighbor(falling);
    Direction movement = (destBlock == null) ? null : 
        destBlock.getMovementDirection();
    if (!block.isMoving() && 
        (destBlock == GameBlock.EMPTY || (destBlock != null && 
        !(destBlock instanceof ProxyBlock) && 
        destBlock.getInt(BlockParameter.FALL_DISTANCE) > 0 && 
        (movement == block.getGravity() || movement == passThrough) && 
        destBlock.getMoveFraction() >= 0.25)) && 
        block.getNeighbor(passThrough) == GameBlock.EMPTY && 
        (fallingBlock == GameBlock.EMPTY || fallingBlock == null || 
        fallingBlock.getInt(BlockParameter.FALL_DISTANCE) == 0)) {
      if (block.getInt(BlockParameter.FALL_DISTANCE) > 0) {
        GameUI.triggerSound(block, SoundEffect.END_FALL);
      }
      block.setParameter(BlockParameter.FALL_DISTANCE, 1);
      block.move(tick, passThrough);
      block.getMap().addProxyBlock(new ProxyBlock(block, false), 
          block.getX() + dest.getX(), block.getY() + dest.getY());
    }
  }

  @Override
  public BlockParameter.EditableParameter[] getEditableParameters() {
    return PARAMS;
  }
}
