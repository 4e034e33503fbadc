/*
 * Follows mob blocks tick by tick and checks the set of cells each visited: one circles a
 * ring-shaped corridor, one patrols a straight corridor, one wanders the same way in two fresh
 * copies of a level, and a hunter reaches the player and ends his game without an exit.
 */
package blocks.behavior.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blocks.BlockParameter;
import blocks.GameBlock;

import java.util.HashSet;
import java.util.Set;

import map.Direction;
import map.TestLevel;

import org.junit.jupiter.api.Test;

public class MobBehaviorTest {

	/** Runs the level for n ticks and gives the cells the mob at (x,y) passed through. */
	private Set<String> track(TestLevel l, int x, int y, int n) {
		// The block object is looked up once and asked for its position after each tick, so the
		// set follows the mob as it moves; a cell visited twice is stored once.
		GameBlock mob = l.at(x, y);
		Set<String> cells = new HashSet<>();
		for (int i = 0; i < n; i++) {
			l.ticks(1);
			cells.add(mob.getX() + "," + mob.getY());
		}
		return cells;
	}

	@Test
	public void mobsFollowWallsPatrolAndWanderBySeed() {
		TestLevel ring = new TestLevel("#5 g40", "#####", "#g  #", "# # #", "#   #", "#####").play();
		// The corridor around the centre wall has exactly eight open cells, so 120 ticks must pass
		// through all of them.
		assertEquals(8, track(ring, 1, 1, 120).size());

		TestLevel line = new TestLevel("#5 L41", "######", "#L   #", "######");
		line.at(1, 1).setParameter(BlockParameter.FACE_DIRECTION, Direction.EAST);
		line = line.play();
		// Facing east, the mob must reach (4,1), the far end of the corridor, within 16 ticks.
		assertTrue(track(line, 1, 1, 16).contains("4,1"));
		// This call finds the mob at (4,1), so it relies on the first run leaving it at the east
		// end, then expects it back at (2,1).
		assertTrue(track(line, 4, 1, 24).contains("2,1"));

		String[] open = { "#######", "#     #", "#  R  #", "#     #", "#######" };
		Set<String> first = track(new TestLevel("#5 R42", open).play(), 3, 2, 100);
		assertTrue(first.size() > 2);
		// Two levels built from the same rows must give the same visited set, so the wandering
		// path repeats exactly from one run to the next.
		assertEquals(first, track(new TestLevel("#5 R42", open).play(), 3, 2, 100));
	}

	@Test
	public void hunterCatchesAndKillsThePlayer() {
		TestLevel l = new TestLevel("#5 P1 H44", "########", "#H    P#", "########").play().ticks(60);
		assertTrue(l.map.getPlayer(0).isFinished());
		assertFalse(l.map.getPlayer(0).hasExited());
	}
}
