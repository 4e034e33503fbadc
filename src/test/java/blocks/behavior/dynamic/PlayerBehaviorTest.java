/*
 * Moves the player with held actions and checks eating, pushing, walls, the exit and its
 * objectives, a one-way portal, and which block comes first in the dynamic queue.
 */
package blocks.behavior.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import map.TestLevel;

import org.junit.jupiter.api.Test;

public class PlayerBehaviorTest {

	@Test
	public void playerEatsPushesAndIsStoppedByWalls() {
		TestLevel l = new TestLevel("#5 P1 .2 *3 o4",
				"#######",
				"#P.*o #",
				"#######").play();
		// The player ends at (4,1) beside the pushed o, which the wall keeps at (5,1); the replay
		// counts three steps and the player collected one fuel.
		l.hold("PlayerMoveRight", 40);
		assertEquals(1, l.id(4, 1));
		assertEquals(4, l.id(5, 1));
		assertEquals(0, l.id(2, 1));
		assertEquals(3, l.map.getController().getReplay().getPlayerSteps());
		assertEquals(1, l.map.getPlayer(0).getFuelCollected());
	}

	@Test
	public void exitOpensOnlyWhenObjectivesAreMet() {
		TestLevel l = new TestLevel("#5 P1 *3 E7",
				"#####",
				"#*PE#",
				"#####").play();
		// With the * still uneaten, moving right does not take the player through the exit, and he
		// stays at (2,1).
		l.hold("PlayerMoveRight", 12);
		assertEquals(1, l.id(2, 1));
		assertFalse(l.map.getPlayer(0).isFinished());
		// Going left to the * and back right again lets the player exit and completes the map.
		l.hold("PlayerMoveLeft", 6).hold("PlayerMoveRight", 12);
		assertTrue(l.map.getPlayer(0).hasExited());
		assertTrue(l.map.isCompleted());
	}

	@Test
	public void portalLetsThePlayerThroughItsOpenSideOnly() {
		TestLevel l = new TestLevel("#5 P1 O54", "###", "#P#", "#O#", "# #", "###").play();
		l.hold("PlayerMoveDown", 4).ticks(6);
		assertEquals(1, l.id(1, 3));
		// Going back up from (1,3), the portal blocks him, so he stays below it.
		l.hold("PlayerMoveUp", 4).ticks(6);
		assertEquals(1, l.id(1, 3), l.toString());
	}

	@Test
	public void playerThinksFirstInEveryTick() {
		TestLevel l = new TestLevel("#5 P1 o4", "####", "#o #", "#  #", "# P#", "####").play().ticks(12);
		assertEquals(4, l.id(1, 3));
		// After twelve ticks the player is at (2,3) and must be the first entry of a freshly built
		// dynamic queue.
		assertSame(l.at(2, 3), l.map.createDynamicQueue().removeFirst());
	}
}
