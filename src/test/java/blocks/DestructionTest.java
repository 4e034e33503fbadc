/*
 * Plays a small walled level for a fixed number of ticks and checks which cells the x blocks
 * clear, that the player dies without exiting and the map stays incomplete, and that the x at
 * (2,2) goes off later than the one at (1,1).
 */
package blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import map.TestLevel;

import org.junit.jupiter.api.Test;

public class DestructionTest {

	@Test
	public void explosiveBarrelsBlowUpTheDestructibleAroundThem() {
		TestLevel l = new TestLevel("#5 P1 .2 x11 c8",
				"######",
				"#x . #",
				"# x  #",
				"# c  #",
				"#.P  #",
				"######").play().ticks(12);
		// Passing the level's text as the message prints the whole grid when this first check
		// fails.
		assertEquals(6, l.id(1, 4), l.toString());
		assertEquals(6, l.id(2, 4));
		assertEquals(6, l.id(2, 3));
		assertEquals(5, l.id(0, 3));
		assertTrue(l.map.getPlayer(0).isFinished());
		assertFalse(l.map.getPlayer(0).hasExited());
		assertFalse(l.map.isCompleted());
		assertEquals(2, l.id(3, 1));
		l.ticks(10);
		assertEquals(0, l.id(2, 4));
		assertNotEquals(2, l.id(3, 1), "the second barrel goes off 6 ticks later");
	}
}
