/*
 * Checks power flowing through cables and logic blocks in small levels by reading isPowered() on
 * single blocks and the id in the cell beside each line's D. The player starts each circuit by
 * walking, and the checks run before and after he moves.
 */
package blocks.behavior.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import map.TestLevel;

import org.junit.jupiter.api.Test;

public class PowerBehaviorTest {

	@Test
	public void buttonPowersThroughCablesAndNotGate() {
		TestLevel l = new TestLevel("#5 P1 w55 B12 =10 N16 D18", "###########", "# Pw      #", "####B=N=D #", "###########").play().ticks(12);
		// The empty cell east of the D reads 0 at first.
		assertEquals(0, l.id(9, 2), l.toString());
		l.hold("PlayerMoveRight", 8).ticks(20);
		assertTrue(l.at(4, 2).isPowered(), l.toString());
		assertFalse(l.at(7, 2).isPowered());
		// Once the B is powered, the cable after the N is not, and the cell east of the D holds id
		// 33.
		assertEquals(33, l.id(9, 2), l.toString());
	}

	@Test
	public void andGateNeedsBothConsoles() {
		TestLevel l = new TestLevel("#5 P1 C13 A15 =10 D18", "#######", "# C   #", "#PA=D #", "# C   #", "#######").play();
		// The player goes up and presses right into the top console; with that one console
		// powered, the cell east of the D holds 33.
		l.hold("PlayerMoveUp", 4).hold("PlayerMoveRight", 1).ticks(20);
		assertTrue(l.at(2, 1).isPowered());
		assertEquals(33, l.id(5, 2));
		l.hold("PlayerMoveDown", 8).hold("PlayerMoveRight", 1).ticks(20);
		// After the player goes down and presses right into the bottom console as well, the cell
		// east of the D is empty again.
		assertEquals(0, l.id(5, 2), l.toString());
	}

	@Test
	public void stroboscopeGateAndTransferrers() {
		TestLevel l = new TestLevel("#5 P1 *3 G17 C13 T34 D18 S14",
				"##########",
				"#P***   G#",
				"#CT###TD #",
				"#S########",
				"##########").play().ticks(1);
		assertFalse(l.at(1, 3).isPowered());
		// One tick in, the S at (1,3) is off, and the cell east of the lower D at (7,2) already
		// holds 33.
		assertEquals(33, l.id(8, 2));
		l.hold("PlayerMoveDown", 1).ticks(40);
		assertTrue(l.at(1, 3).isPowered());
		assertTrue(l.at(6, 2).isPowered());
		// Forty ticks after the player moves down, the S and the second T at (6,2) are powered and
		// the cell east of the D is empty.
		assertEquals(0, l.id(8, 2), l.toString());
		assertFalse(l.at(8, 1).isPowered());
		l.hold("PlayerMoveRight", 12).ticks(5);
		assertTrue(l.at(8, 1).isPowered());
	}
}
