/*
 * Builds tiny levels around beam blocks, sets each beam's effect sides, strength and inverted
 * power, and checks what happens in the cells the beam reaches. The checks cover a boulder's
 * gravity direction, a block held in place, blocks and the player pushed or killed along a row,
 * and a bridge cell that appears and goes. Powering by POWERED_INVERT lets every level run without
 * wiring a power source.
 */
package blocks.behavior.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blocks.BlockParameter;

import map.Direction;
import map.TestLevel;

import org.junit.jupiter.api.Test;

public class BeamBehaviorTest {

	/** A level with the beam at (2,3) shining north at a boulder, powered by inverting it. */
	private TestLevel beamUp(int beam) {
		// The beam id is a parameter, so one layout serves both gravity beams; the o at (2,2) sits
		// directly above the B at (2,3).
		TestLevel l = new TestLevel("#5 o4 B" + beam, "#####", "#   #", "# o #", "# B #", "#####");
		l.at(2, 3).setParameter(BlockParameter.POWERED_INVERT, true);
		// After twenty ticks both gravity checks look for the boulder at (2,1), one cell above
		// where it started.
		return l.play().ticks(20);
	}

	@Test
	public void gravityBeamsTurnGravity() {
		TestLevel l = beamUp(19);
		assertEquals(4, l.id(2, 1));
		assertEquals(Direction.NORTH, l.at(2, 1).getParameter(BlockParameter.GRAVITY));
		// Id 20 in the same layout still leaves the boulder at (2,1), but with gravity SOUTH
		// instead of NORTH.
		l = beamUp(20);
		assertEquals(4, l.id(2, 1));
		assertEquals(Direction.SOUTH, l.at(2, 1).getParameter(BlockParameter.GRAVITY));
	}

	@Test
	public void suspendBeamHoldsABlockInTheAir() {
		TestLevel l = new TestLevel("#5 P1 .2 o4 S21", "#####", "# S #", "# o #", "#P. #", "#   #", "#####");
		// The beam at the top is turned from north to south so that it points down at the o below
		// it.
		l.at(2, 1).setParameter(BlockParameter.EFFECT_NORTH, false);
		l.at(2, 1).setParameter(BlockParameter.EFFECT_SOUTH, true);
		l.at(2, 1).setParameter(BlockParameter.POWERED_INVERT, true);
		// The player walks right off (1,3) past the . while the held o must stay at (2,2) instead
		// of falling.
		l = l.play().hold("PlayerMoveRight", 12).ticks(10);
		assertEquals(1, l.id(3, 3));
		assertEquals(4, l.id(2, 2));
	}

	@Test
	public void pushAndDeathBeamsActAlongTheirLength() {
		TestLevel l = new TestLevel("#5 P1 o4 U22 D25", "########", "#D    P#", "#U o   #", "########");
		// Both beams in column 1 are turned from north to east and powered, so they point along
		// rows 1 and 2.
		for (int y = 1; y < 3; y++) {
			l.at(1, y).setParameter(BlockParameter.EFFECT_NORTH, false);
			l.at(1, y).setParameter(BlockParameter.EFFECT_EAST, true);
			l.at(1, y).setParameter(BlockParameter.POWERED_INVERT, true);
		}
		// Only the upper beam, the D at (1,1), gets strength 3.
		l.at(1, 1).setParameter(BlockParameter.EFFECT_STRENGTH, 3);
		l = l.play().ticks(30);
		assertEquals(4, l.id(6, 2));
		// Moving left from (6,1), the player is first stopped at (5,1); more moves left end his
		// game.
		l.hold("PlayerMoveLeft", 4).ticks(10);
		assertEquals(1, l.id(5, 1));
		l.hold("PlayerMoveLeft", 4).ticks(10);
		assertTrue(l.map.getPlayer(0).isFinished());
	}

	@Test
	public void bridgeBeamBuildsWhilePowered() {
		TestLevel l = new TestLevel("#5 P1 C13 B26", "#######", "#PCB  #", "#######");
		l.at(3, 1).setParameter(BlockParameter.EFFECT_NORTH, false);
		l.at(3, 1).setParameter(BlockParameter.EFFECT_EAST, true);
		l.at(3, 1).setParameter(BlockParameter.EFFECT_STRENGTH, 1);
		// Strength 1 limits the bridge to one cell: after one press right, (4,1) next to the beam
		// holds id 30 and (5,1) beyond it stays empty, and a second press clears (4,1) again.
		l = l.play().hold("PlayerMoveRight", 1).ticks(20);
		assertEquals(30, l.id(4, 1));
		assertEquals(0, l.id(5, 1));
		l.hold("PlayerMoveRight", 1).ticks(20);
		assertEquals(0, l.id(4, 1));
	}
}
