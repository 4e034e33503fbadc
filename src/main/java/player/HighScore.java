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
		if (length < 0) {
			throw new IOException("Unexpected end of score data");
		}
		byte[] name = new byte[length];
		int read = 0;
		while (read < length) {
			int r = in.read(name, read, length - read);
			if (r < 0) {
				throw new IOException("Unexpected end of score data");
			}
			read += r;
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
