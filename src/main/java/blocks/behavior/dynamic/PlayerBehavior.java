/*
 * Drives a player-controlled block each tick from that player's input. The block either uses the
 * selected item toward a pressed direction or tries to move in each pressed direction. attemptMove
 * looks at the neighbor cell to decide whether to walk, eat, fight, push, toggle a console, jump a
 * portal or exit. Every player step goes through move, so a replay step is recorded first.
 * PUSH_START and PUSHING stay on the block between ticks to time pushes and to latch console
 * presses.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;
import blocks.behavior.Trait;
import blocks.item.BlockItem;

import game.GameUI;

import map.Direction;
import map.objectives.CollectObjective;

import player.Player;

import sound.SoundEffect;

/**
 * Behavior which provides player control to a {@link GameBlock}
 *
 */
public class PlayerBehavior extends DynamicBehavior {
	
	@Override
	public void execute(GameBlock block, int tick) {
		Player player = block.getMap().getPlayerFor(block);
		if (player.isFinished()) {
			//a finished player is no longer allowed to act
			return;
		}
		boolean attemptMoving = false;
		
		BlockItem item = player.getSelectedItem(0);
		if (player.shouldUseItem(tick)) {
			//if the player should use an item this tick, the item is used in the
			//pressed direction and the player does not move
			Direction moveDir = null;
			// When several directions are pressed, later checks overwrite earlier ones, so EAST
			// wins over WEST, WEST over SOUTH and SOUTH over NORTH; with none pressed the item is
			// used with a null direction.
			if (player.canMoveUp(tick)) {
				moveDir = Direction.NORTH;
			}
			if (player.canMoveDown(tick)) {
				moveDir = Direction.SOUTH;
			}
			if (player.canMoveLeft(tick)) {
				moveDir = Direction.WEST;
			}
			if (player.canMoveRight(tick)) {
				moveDir = Direction.EAST;
			}
			player.useItem(item, block, moveDir);
			player.getControls().flushInitial();
			return;
		}
		
		// Each branch rechecks isMoving, so a block already in motion starts no new move, while
		// attemptMoving still records that a direction was held.
		if (player.canMoveUp(tick) && !block.isMoving()) {
			attemptMove(block, tick, Direction.NORTH, player);
			attemptMoving = true;
		}
		if (player.canMoveDown(tick) && !block.isMoving()) {
			attemptMove(block, tick, Direction.SOUTH, player);
			attemptMoving = true;
		}
		if (player.canMoveLeft(tick) && !block.isMoving()) {
			attemptMove(block, tick, Direction.WEST, player);
			attemptMoving = true;
		}
		if (player.canMoveRight(tick) && !block.isMoving()) {
			attemptMove(block, tick, Direction.EAST, player);
			attemptMoving = true;
		}
		
		// With no direction held, the push timer and the console latch reset, so the next push
		// waits the full delay and the next press on a console toggles it again.
		if (!attemptMoving) {
			block.removeParameter(BlockParameter.PUSH_START);
			block.removeParameter(BlockParameter.PUSHING);
		}
		
		player.getControls().flushInitial();
	}
	
	private void attemptMove(GameBlock block, int tick, Direction dir, Player player) {
		GameBlock neighbor = block.getNeighbor(dir);
		
		// Only horizontal moves change the facing, so vertical moves keep the last east or west
		// facing, which the exit branch later copies.
		if (dir == Direction.EAST || dir == Direction.WEST) {
			block.setParameter(BlockParameter.FACE_DIRECTION, dir);
		}
		
		if (neighbor != null && neighbor.hasTrait(Trait.MONSTER) && !neighbor.hasParameter(BlockParameter.DOCKED)) {
			neighbor.destroy(true, true, block);
			block.destroy(true, true, neighbor);
		}
		
		// Edible neighbors are entered like empty cells; the EDIBLE_TICK check keeps food that is
		// already being eaten from being consumed twice.
		if (neighbor == GameBlock.EMPTY || (neighbor != null && neighbor.hasTrait(Trait.EDIBLE) && !neighbor.isMoving())) {
			move(block, tick, dir.getX(), dir.getY());
			block.removeParameter(BlockParameter.PUSH_START);
			block.removeParameter(BlockParameter.PUSHING);
			if (neighbor != GameBlock.EMPTY) {
				//check if the player has consumed the given food yet
				if (!neighbor.hasParameter(BlockParameter.EDIBLE_TICK)) {
					consumeBlock(player, neighbor, dir, false);
				}
			}
		} else if (neighbor != null
				&& neighbor.hasTrait(Trait.PUSHABLE)
				&& (neighbor.getGravity() == null || dir.isPerpendicular(neighbor.getGravity()))) {
			// The first tick spent pushing against a block stores the start tick, and the push
			// happens once three ticks have passed and the cell beyond is free, e.g. start 10
			// pushes at tick 13 or later; only PUSH_START is cleared afterwards, so the delay
			// restarts for the next block.
			Integer start = (Integer) block.getParameter(BlockParameter.PUSH_START);
			if (start == null) {
				block.setParameter(BlockParameter.PUSH_START, tick);
				block.setParameter(BlockParameter.PUSHING, dir);
			} else if (start + 3 <= tick) {
				if (!neighbor.isMoving() && neighbor.getNeighbor(dir) == GameBlock.EMPTY) {
					neighbor.move(tick, dir);
					move(block, tick, dir.getX(), dir.getY());
					block.removeParameter(BlockParameter.PUSH_START);
					GameUI.triggerSound(neighbor, SoundEffect.PUSHED);
				}
			}
		} else if (neighbor != null && neighbor.getDefinition().getDefinitionID() == 6) {
			//walking into a block of definition 6 destroys the player
			block.destroy(true, true, neighbor);
		} else if (neighbor != null && neighbor.hasTrait(Trait.CONSOLE) && !block.hasParameter(BlockParameter.PUSHING)) {
			//flip the console state
			neighbor.setParameter(BlockParameter.POWERED, !neighbor.hasParameter(BlockParameter.POWERED));
			// PUSHING latches the press, so holding toward the console toggles it only once until
			// no direction is held.
			block.setParameter(BlockParameter.PUSHING, dir);
			GameUI.triggerSound(neighbor, SoundEffect.ACTIVATE);
		} else if (neighbor != null && neighbor.hasTrait(Trait.PORTAL) && neighbor.getNeighbor(dir) == GameBlock.EMPTY) {
			//teleport the player over the portal block, skipping the middle
			
			BlockParameter effect = null;
			// The effect tested is the portal side the player enters from, e.g. moving NORTH tests
			// EFFECT_SOUTH.
			switch (dir) {
				case NORTH:
					effect = BlockParameter.EFFECT_SOUTH;
					break;
				case WEST:
					effect = BlockParameter.EFFECT_EAST;
					break;
				case SOUTH:
					effect = BlockParameter.EFFECT_NORTH;
					break;
				case EAST:
					effect = BlockParameter.EFFECT_WEST;
					break;
				default:
					break;
			}
			
			if (neighbor.hasParameter(effect)) {
				// Jumps two cells along dir, over the portal onto the free cell behind it.
				move(block, tick, dir.getX() * 2, dir.getY() * 2);
			}
		} else if (neighbor != null && neighbor.hasTrait(Trait.EXIT) && block.getMap().objectivesCompleted()) {
			//complete the map
			
			neighbor.setParameter(BlockParameter.EXIT_FACING, block.getParameter(BlockParameter.FACE_DIRECTION));
			neighbor.setParameter(BlockParameter.EXIT_TIME, neighbor.getController().getFrameTime(tick));
			neighbor.setParameter(BlockParameter.EXIT_DIRECTION, dir.getOpposite());
			// After the block is removed, the player is finished, so later calls to execute return
			// at the finished check.
			block.getMap().removeBlock(block, true);
			
			player.finish(true);
		}
	}
	
	private void move(GameBlock block, int tick, int dx, int dy) {
		// Recording before moving makes every player step, including the step after a push and a
		// portal jump, add one replay step.
		block.getMap().getController().getReplay().addStep();
		block.move(tick, dx, dy);
	}
	
	@Override
	public BlockParameter.EditableParameter[] getEditableParameters() {
		return null;
	}
	
	/**
	 * Stores dir reversed and the current tick on the consumed block, adds the proxy flag only
	 * when asked, queues the block for cleanup and passes its definition ID to any
	 * CollectObjective.
	 */
	public static void consumeBlock(Player player, GameBlock consumed, Direction dir, boolean proxy) {
		player.consumeBlock(consumed);
		consumed.setParameter(BlockParameter.EDIBLE_DIR, dir.getOpposite());
		consumed.setParameter(BlockParameter.EDIBLE_TICK, consumed.getController().getCurrentTick());
		if (proxy) {
			consumed.setParameter(BlockParameter.EDIBLE_PROXY, true);
		}
		consumed.getMap().getController().addCleanup(consumed);
		consumed.getMap().triggerObjective(CollectObjective.class, consumed.getDefinition().getDefinitionID());
		//blocks of definition 2 are consumed silently
		if (consumed.getDefinitionID() != 2) {
			GameUI.triggerSound(consumed, SoundEffect.CONSUME);
		}
	}
	
}
