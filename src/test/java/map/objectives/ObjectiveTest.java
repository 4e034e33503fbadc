/*
 * Plays small levels against objectives. A DestroyObjective keeps the exit from finishing the
 * level until its target blocks are gone, and the objective's image is the recycler_off image.
 */
package map.objectives;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import map.TestLevel;

import org.junit.jupiter.api.Test;

import ui.image.ImageLibrary;

public class ObjectiveTest {

	@Test
	public void exitWinsOnlyOnceEveryCrateIsDestroyed() {
		TestLevel l = new TestLevel("#5 P1 E7 c9",
				"#########",
				"#E  Pc  #",
				"######  #",
				"#       #",
				"#########");
		l.map.addObjective(new DestroyObjective(9, 0));
		// Reaching the exit first leaves the player unfinished, because the objective is still
		// open.
		l = l.play().hold("PlayerMoveLeft", 20);
		assertFalse(l.map.getPlayer(0).isFinished());
		// Going back right and waiting 12 ticks completes the objective, after which the exit ends
		// the level.
		l.hold("PlayerMoveRight", 16).ticks(12);
		assertTrue(l.map.objectivesCompleted());
		l.hold("PlayerMoveLeft", 30);
		assertTrue(l.map.isCompleted());
	}

	@Test
	public void destroyObjectiveShowsThePoweredBlockItself() {
		TestLevel.load();
		assertSame(ImageLibrary.getImage("recycler_off").getImage(null), new DestroyObjective(31, 1).getImage());
	}
}
