/*
 * Runs machine blocks in small walled levels: a locked door opened with a key, paired teleporters,
 * blocks on the map border, block-making machines, and blocks that change their neighbours. Most
 * levels are started through powered(), which sets POWERED_INVERT on every block of one id so the
 * machines run with no power source, then play() starts them. The checks read block ids,
 * parameters and the player's inventory size after a given number of ticks.
 */
package blocks.behavior.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blocks.BlockParameter;

import java.awt.Color;

import map.TestLevel;

import org.junit.jupiter.api.Test;

public class MachineBehaviorTest {

	/** Builds a level whose machines (the blocks of id m) are powered by inverting them. */
	private TestLevel powered(String legend, int m, String... rows) {
		TestLevel l = new TestLevel(legend, rows);
		// The width comes from the first row, so every row is expected to have that length; the
		// loops visit each cell once.
		for (int x = 0; x < rows[0].length(); x++) {
			for (int y = 0; y < rows.length; y++) {
				if (l.id(x, y) == m) {
					l.at(x, y).setParameter(BlockParameter.POWERED_INVERT, true);
				}
			}
		}
		// Parameters are set on the blocks before play() is called.
		return l.play();
	}

	@Test
	public void lockedDoorOpensWithAKeyOfItsColour() {
		TestLevel l = new TestLevel("#5 P1 k38 L39", "######", "#PkL #", "##L###", "######");
		// Only the lower door at (2,2) is made blue; using the item on it leaves it shut with two
		// items kept, while the door at (3,1) opens and one item is used up.
		l.at(2, 2).setParameter(BlockParameter.COLOR_RGB, Color.BLUE);
		l = l.play().hold("PlayerMoveRight", 4).ticks(4).hold("PlayerInvNext", 1);
		l.hold("PlayerMoveDown", 2, "PlayerUseItem").ticks(10);
		assertEquals(39, l.id(2, 2));
		assertEquals(2, l.map.getPlayer(0).getInventory().size());
		l.hold("PlayerMoveRight", 2, "PlayerUseItem").ticks(10);
		assertEquals(0, l.id(3, 1));
		assertEquals(1, l.map.getPlayer(0).getInventory().size());
	}

	@Test
	public void teleporterSendsThePlayerToItsPair() {
		TestLevel l = new TestLevel("#5 P1 T45", "########", "#P     #", "##T##T##", "########").play();
		l.hold("PlayerMoveRight", 4).ticks(10);
		// The player starts at (1,1) above the first T at (2,2) and must end at (5,1), above the
		// second T at (5,2).
		assertEquals(1, l.id(5, 1), l.toString());
	}

	@Test
	public void teleporterAndInfoBoardWorkOnTheMapEdge() {
		// These rows have no border wall, so the T and the i sit at (0,0); the check is that each
		// block is still there after the ticks.
		TestLevel l = new TestLevel("T45 P1", "T  ", "  P").play().ticks(6);
		assertEquals(45, l.id(0, 0));
		l = new TestLevel("i50 P1", "i  ", "  P").play().ticks(10);
		assertEquals(50, l.id(0, 0));
	}

	@Test
	public void duplicatorRecyclerAndExtractorMakeBlocks() {
		// The first two machines sit in a one-wide vertical shaft with the block they take at
		// (1,1) and the output cell at (1,3).
		TestLevel l = powered("#5 .2 X29", 29, "###", "#.#", "#X#", "# #", "###").ticks(30);
		assertEquals(2, l.id(1, 3));
		l = powered("#5 o4 R31", 31, "###", "#o#", "#R#", "# #", "###").ticks(30);
		assertEquals(0, l.id(1, 1));
		assertEquals(3, l.id(1, 3));
		// Here the level is horizontal: the g west of the X ends up DOCKED, and id 3 appears in
		// the empty cell east of the X.
		l = powered("#5 g40 X46", 46, "#####", "#gX #", "#####").ticks(10);
		assertEquals(3, l.id(3, 1));
		assertTrue(l.at(1, 1).hasParameter(BlockParameter.DOCKED));
	}

	@Test
	public void recyclerAndExtractorTakeOneBlockAtATimeFromSeveralSides() {
		TestLevel l = new TestLevel("#5 o4 R31", "#####", "##o##", "# Ro#", "## ##", "#####");
		// With EFFECT_EAST turned on, the R has an o above it and another east of it; after 40
		// ticks id 3 stands both below it at (2,3) and west of it at (1,2).
		l.at(2, 2).setParameter(BlockParameter.EFFECT_EAST, true);
		l.at(2, 2).setParameter(BlockParameter.POWERED_INVERT, true);
		l = l.play().ticks(40);
		assertEquals(3, l.id(2, 3), l.toString());
		assertEquals(3, l.id(1, 2), l.toString());
		// The extractor gets a g above and a g to the west, and its output shows both below it and
		// east of it.
		l = powered("#5 g40 X46", 46, "#####", "##g##", "#gX #", "## ##", "#####").ticks(30);
		assertEquals(3, l.id(2, 3), l.toString());
		assertEquals(3, l.id(3, 2), l.toString());
	}

	@Test
	public void furnaceFuseAndVinesChangeTheirSurroundings() {
		TestLevel l = powered("#5 .2 F32 W57", 32, "#####", "#.F #", "#W  #", "#####").ticks(1);
		// After one tick the . beside the F has become id 6; fifteen ticks later it is empty and
		// the F is still at (2,1).
		assertEquals(6, l.id(1, 1));
		l.ticks(15);
		assertEquals(0, l.id(1, 1));
		assertEquals(32, l.id(2, 1));
		// The W stays in place for ten ticks once powered and is gone by thirty.
		l = powered("#5 W57", 57, "####", "#W #", "####").ticks(10);
		assertEquals(57, l.id(1, 1));
		l.ticks(20);
		assertEquals(0, l.id(1, 1));
		l = new TestLevel("#5 v48", "#######", "#  v  #", "#     #", "#######").play().ticks(100);
		// The v gets no power set; more than three pieces after splitting on "48" means id 48
		// appears in the grid text at least three times, so the vines have spread.
		assertTrue(l.toString().split("48").length > 3, l.toString());
	}
}
