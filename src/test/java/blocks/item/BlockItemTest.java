/*
 * Walks the player over item blocks, chooses one with PlayerInvNext or PlayerInvPrev, then uses it
 * while moving in a direction and checks the map, block parameters and the inventory size.
 */
package blocks.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import blocks.BlockParameter;

import map.Direction;
import map.TestLevel;

import org.junit.jupiter.api.Test;

public class BlockItemTest {

	/**
	 * Passed to hold() as an extra action held together with a move, so the item is used toward
	 * the direction of that move.
	 */
	private static final String USE = "PlayerUseItem";

	@Test
	public void grabberAndGravityReverser() {
		TestLevel l = new TestLevel("#5 P1 .2 g23 o4", "######", "#Pg  #", "#.o  #", "######").play();
		// Used downward from (1,1), the item takes the . at (1,2) and leaves the player at (1,1).
		l.hold("PlayerMoveDown", 2, USE).ticks(6);
		assertEquals(0, l.id(1, 2));
		assertEquals(1, l.id(1, 1));
		l.hold("PlayerMoveRight", 4).ticks(4).hold("PlayerInvNext", 1).hold("PlayerMoveDown", 2, USE);
		// The next item, used down on the o, sets its GRAVITY to NORTH, and one item is left in
		// the inventory.
		assertEquals(Direction.NORTH, l.at(2, 2).getParameter(BlockParameter.GRAVITY));
		assertEquals(1, l.map.getPlayer(0).getInventory().size());
		l.hold("PlayerMoveRight", 4).ticks(10);
		// Once the player walks away, the o rises to (2,1).
		assertEquals(4, l.id(2, 1));
	}

	@Test
	public void scaffoldAndPersonalTeleporterWithPreviousItem() {
		TestLevel l = new TestLevel("#5 P1 t24 s28", "########", "#Pts#  #", "########").play();
		l.hold("PlayerMoveRight", 8).ticks(4).hold("PlayerInvPrev", 1);
		l.hold("PlayerMoveLeft", 2, USE).ticks(2);
		// Used to the left, the item puts id 47 at (2,1); used to the right, it takes the player
		// to (5,1), beyond the wall at (4,1).
		assertEquals(47, l.id(2, 1));
		l.hold("PlayerMoveRight", 2, USE).ticks(6);
		assertEquals(1, l.id(5, 1), l.toString());
	}

	@Test
	public void portableExplosiveSuperGrabberAndWall() {
		TestLevel l = new TestLevel("#5 P1 e36 w49 c8", "########", "#Pe 8 w#", "########").play();
		l.hold("PlayerMoveRight", 4).ticks(4).hold("PlayerInvNext", 1).hold("PlayerMoveRight", 2, USE);
		// Used to the right, the item puts id 37 at (3,1).
		assertEquals(37, l.id(3, 1));
		l.hold("PlayerMoveLeft", 4).ticks(50);
		assertEquals(0, l.id(4, 1), l.toString());
		assertEquals(5, l.id(4, 2));
		// Fifty ticks later (4,1) is empty, the wall below it still reads 5, and the player, who
		// moved left beforehand, is alive.
		assertFalse(l.map.getPlayer(0).isFinished());
		l.hold("PlayerMoveRight", 24).ticks(4).hold("PlayerMoveDown", 2, USE).ticks(6);
		assertEquals(0, l.id(6, 2), l.toString());
		l.hold("PlayerMoveLeft", 2, USE).ticks(2);
		// The item used downward empties (6,2), and the next one used leftward puts a wall block
		// of id 5 at (5,1).
		assertEquals(5, l.id(5, 1), l.toString());
	}
}
