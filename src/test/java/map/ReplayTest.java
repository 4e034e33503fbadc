/*
 * Checks replay recording and reading. Inputs recorded while one copy of a level is played are fed
 * to a fresh copy of the same edited level, which must end with the same block id in every cell. A
 * saved replay is also read through an inflater that yields only a byte at a time, and a replay
 * whose data loses its last five bytes before deflating must come back as null.
 */
package map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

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
		// 44 actions: 9 ticks holding right, 5 holding down and 30 idle ticks, one per tick.
		assertEquals(44, recorded.getActionCount());
		assertTrue(recorded.shouldMoveRight(0, 0) && recorded.shouldMoveDown(0, 9));

		TestLevel replayed = edited.play();
		// Feeds the recorded data to an unplayed copy made from the same edited level.
		replayed.map.flushSolution(Replay.createReplay(recorded.getData(false)), true, null);
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 4; y++) {
				assertEquals(played.id(x, y), replayed.id(x, y), x + "," + y);
			}
		}
	}

	@Test
	public void savedReplayReadsBackInShortReadsAndACutOneFails() throws Exception {
		TestLevel played = new TestLevel("#5 P1", "#####", "#P  #", "#####").play();
		played.hold("PlayerMoveRight", 4).ticks(6);
		Replay recorded = played.map.getController().getReplay();

		// an inflater fed one byte at a time hands the level path out a few bytes per read
		Replay read = Replay.fromStream(new InflaterInputStream(new ByteArrayInputStream(recorded.getData(false)), new Inflater(), 1));
		assertEquals(recorded.getLevelFile(), read.getLevelFile());
		assertEquals(recorded.getActionCount(), read.getActionCount());
		assertTrue(read.shouldMoveRight(0, 0));

		// a save whose inputs end early is a failed read
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		recorded.toStream(raw, false);
		ByteArrayOutputStream cut = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(cut)) {
			// Deflates all but the last five raw bytes; closing the stream completes the deflated
			// data, so only the inputs end early.
			out.write(raw.toByteArray(), 0, raw.size() - 5);
		}
		assertNull(Replay.createReplay(cut.toByteArray()));
	}
}
