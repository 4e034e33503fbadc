/*
 * Checks falling in two small levels: the upper of two stacked boulders rolls off to the side, and
 * in the second level a falling o ends the player's game without an exit, the c leaves its column
 * empty and the b ends up at (3,1).
 */
package blocks.behavior.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import map.TestLevel;

import org.junit.jupiter.api.Test;

public class GravityBehaviorTest {

	@Test
	public void roundBlocksRollOffRoundBlocks() {
		TestLevel l = new TestLevel("#5 o4", "#####", "# o #", "# o #", "#####").play().ticks(20);
		assertEquals(0, l.id(2, 1));
		// (3,2) is the cell beside the lower boulder, so the upper one has rolled right.
		assertEquals(4, l.id(3, 2), l.toString());
	}

	@Test
	public void fallersCrushTheVulnerableAndBreakWhenFragile() {
		TestLevel l = new TestLevel("#5 P1 o4 c9 b56",
				"#####",
				"#oc #",
				"#   #",
				"#  b#",
				"#P  #",
				"#####").play().ticks(30);
		assertTrue(l.map.getPlayer(0).isFinished());
		assertFalse(l.map.getPlayer(0).hasExited());
		assertEquals(4, l.id(1, 4));
		assertEquals(0, l.id(2, 4));
		assertEquals(56, l.id(3, 1));
	}
}
