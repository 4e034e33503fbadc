package player;

import engine.GameMath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import main.SharedStatics;

/**
 * A player's result on a level: the name and the number of steps taken. Fewer steps rank higher.
 */
public class HighScore {
	private String playerName;
	private int score;
	
	public HighScore(String playerName, int score) {
		this.playerName = playerName;
		this.score = score;
	}
	
	public String getPlayerName() {
		return playerName;
	}
	
	public int getScore() {
		return score;
	}
	
	/**
	 * Reads a score as written by {@link #toStream(OutputStream)}: u8 name length, the name, i32 score.
	 */
	public static HighScore fromStream(InputStream in) throws IOException {
		int length = in.read();
		byte[] name = in.readNBytes(Math.max(length, 0));
		if (length < 0 || name.length < length) {
			throw new IOException("Unexpected end of score data");
		}
		return new HighScore(new String(name, SharedStatics.CHARSET), GameMath.readInt(in));
	}
	
	public void toStream(OutputStream out) throws IOException {
		byte[] name = playerName.getBytes(SharedStatics.CHARSET);
		out.write(name.length);
		out.write(name);
		GameMath.writeInt(score, out);
	}
}
