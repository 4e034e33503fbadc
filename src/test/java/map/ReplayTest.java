package map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ReplayTest {

	@Test
	public void recordedInputReplaysToTheSameMap() {
		TestLevel edited = new TestLevel("#5 P1 .2 o4 R42",
				"##########",
				"#P..o   R#",
				"#.....   #",
				"##########");
		TestLevel played = edited.play();
		played.hold("PlayerMoveRight", 9).hold("PlayerMoveDown", 5).ticks(30);
		Replay recorded = played.map.getController().getReplay();
		assertEquals(44, recorded.getActionCount());
		assertTrue(recorded.shouldMoveRight(0, 0) && recorded.shouldMoveDown(0, 9));

		TestLevel replayed = edited.play();
		replayed.map.flushSolution(Replay.createReplay(recorded.getData(false)), true, null);
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 4; y++) {
				assertEquals(played.id(x, y), replayed.id(x, y), x + "," + y);
			}
		}
	}
}
