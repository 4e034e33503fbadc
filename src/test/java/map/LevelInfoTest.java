/*
 * Round-trips level data through byte streams. A LevelInfo holding a name, a description, a
 * two-entry high score array and the player's own score is written and read back field by field. A
 * played map is stored and reread by MapLoader to check that block parameters set during play
 * survive. A value of a class the UNDEFINED parameter type does not take must fail to read with
 * InvalidClassException.
 */
package map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import blocks.BlockParameter;
import blocks.GameBlock;

import io.map.MapLoader;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;

import org.junit.jupiter.api.Test;

import player.HighScore;

public class LevelInfoTest {

	@Test
	public void elementsSurviveTheStream() throws Exception {
		LevelInfo info = new LevelInfo();
		info.setElement(DataElement.NAME, "Level 1");
		info.setElement(DataElement.DESCRIPTION, "first");
		info.setElement(DataElement.HIGH_SCORES, new HighScore[] { new HighScore("ann", 12), new HighScore("bo", 30) });
		info.setElement(DataElement.OWN_SCORE, new HighScore("me", 20));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		info.toStream(out);

		LevelInfo read = LevelInfo.fromStream(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("Level 1", read.getString(DataElement.NAME));
		assertEquals("first", read.getString(DataElement.DESCRIPTION));
		HighScore[] scores = (HighScore[]) read.getElement(DataElement.HIGH_SCORES);
		assertEquals(2, scores.length);
		assertEquals("bo", scores[1].getPlayerName());
		assertEquals(30, scores[1].getScore());
		HighScore own = (HighScore) read.getElement(DataElement.OWN_SCORE);
		assertEquals("me", own.getPlayerName());
		assertEquals(20, own.getScore());
	}

	@Test
	public void runtimeBlockParametersSurviveTheLevelDataButNoOtherClass() throws Exception {
		// A 4x3 level in which the player is held right for two ticks, so the block at (1,1) gains
		// the push parameters the stored map must keep.
		TestLevel l = new TestLevel("#5 P1 o4", "####", "#Po#", "####").play().hold("PlayerMoveRight", 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MapLoader.getInstance().store(l.map, out);
		GameMap read = MapLoader.getInstance().read(l.map.getMetaData(), new ByteArrayInputStream(out.toByteArray()));
		GameBlock player = read.getBlockAt(1, 1);
		assertEquals(l.at(1, 1).getParameter(BlockParameter.PUSH_START), player.getParameter(BlockParameter.PUSH_START));
		assertEquals(Direction.EAST, player.getParameter(BlockParameter.PUSHING));

		ByteArrayOutputStream value = new ByteArrayOutputStream();
		// Writes a java.awt.Point through the UNDEFINED type; reading it back must throw.
		BlockParameter.ParameterType.UNDEFINED.toStream(value, new Point(1, 2));
		assertThrows(InvalidClassException.class,
				() -> BlockParameter.ParameterType.UNDEFINED.fromStream(new ByteArrayInputStream(value.toByteArray())));
	}
}
