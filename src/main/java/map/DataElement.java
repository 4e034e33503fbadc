/*
 * Defines the binary encoding of each level-info field. Each constant's fromStream reads its value
 * from a stream and stores it in a LevelInfo through setElement, and its toStream fetches the
 * value back and writes it out. Name and author carry a one-byte length prefix, the description a
 * short prefix, and the four raw-array fields an int prefix. All variable-length reads go through
 * readBytes, which checks the length and refuses to return short data. No field tags are written,
 * so a record reads back correctly only if fields are processed in the same order on both sides.
 */
package map;

import static engine.GameMath.readInt;
import static engine.GameMath.readLong;
import static engine.GameMath.writeInt;
import static engine.GameMath.writeLong;
import static engine.GameMath.writeShort;

import engine.GameMath;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import main.SharedStatics;

import player.HighScore;

public enum DataElement {
	LEVEL_ID {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			level.setElement(this, readInt(in));
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			writeInt(level.getInt(this), out);
		}
	}, NAME {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			// in.read() gives the length as 0 to 255, or -1 at end of stream, which readBytes
			// rejects as an invalid length.
			byte[] data = readBytes(in, in.read());
			level.setElement(this, new String(data, SharedStatics.CHARSET));
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			byte[] data = level.getString(this).getBytes(SharedStatics.CHARSET);
			// out.write(int) keeps only the low eight bits, so the encoded name must stay within
			// 255 bytes to read back unchanged; AUTHOR follows the same rule.
			out.write(data.length);
			out.write(data);
		}
	}, AUTHOR {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			byte[] data = readBytes(in, in.read());
			level.setElement(this, new String(data, SharedStatics.CHARSET));
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			byte[] data = level.getString(this).getBytes(SharedStatics.CHARSET);
			out.write(data.length);
			out.write(data);
		}
	}, DESCRIPTION {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			// Any negative length from GameMath.readShort is rejected by readBytes.
			byte[] data = readBytes(in, GameMath.readShort(in));
			level.setElement(this, new String(data, SharedStatics.CHARSET));
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			byte[] data = level.getString(this).getBytes(SharedStatics.CHARSET);
			// The cast keeps only the low 16 bits of the byte count, so the description must fit
			// the short prefix to round-trip.
			writeShort((short) data.length, out);
			out.write(data);
		}
	}, RELEASE_TIME {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			level.setElement(this, readLong(in));
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			writeLong(level.getLong(this), out);
		}
	}, UPDATE_TIME {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			level.setElement(this, readLong(in));
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			writeLong(level.getLong(this), out);
		}
	}, TIMES_PLAYED {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			level.setElement(this, readInt(in));
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			writeInt(level.getInt(this), out);
		}
	}, FUN_RATING {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			// Ratings occupy a single byte in both directions.
			level.setElement(this, in.read());
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			out.write(level.getInt(this));
		}
	}, DIFF_RATING {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			level.setElement(this, in.read());
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			out.write(level.getInt(this));
		}
	}, HIGH_SCORES {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			int count = in.read();
			// Checked here because -1 at end of stream would otherwise reach the array allocation
			// and fail with NegativeArraySizeException instead of an EOF.
			if (count < 0) {
				throw new EOFException();
			}
			HighScore[] scores = new HighScore[count];
			for (int i = 0; i < scores.length; i++) {
				scores[i] = HighScore.fromStream(in);
			}
			level.setElement(this, scores);
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			HighScore[] scores = (HighScore[]) level.getElement(this);
			// The count is one byte, so at most 255 scores round-trip.
			out.write(scores.length);
			for (HighScore score : scores) {
				score.toStream(out);
			}
		}
	}, OWN_SCORE {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			level.setElement(this, HighScore.fromStream(in));
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			((HighScore) level.getElement(this)).toStream(out);
		}
	}, DEV_DATA {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			// The raw-array fields use an int length prefix from GameMath.readInt, and the bytes
			// are stored unchanged; PUB_DATA, DEV_SOLUTION and PUB_SOLUTION share this layout.
			byte[] data = readBytes(in, readInt(in));
			level.setElement(this, data);
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			byte[] data = (byte[]) level.getElement(this);
			writeInt(data.length, out);
			out.write(data);
		}
	}, PUB_DATA {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			byte[] data = readBytes(in, readInt(in));
			level.setElement(this, data);
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			byte[] data = (byte[]) level.getElement(this);
			writeInt(data.length, out);
			out.write(data);
		}
	}, DEV_SOLUTION {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			byte[] data = readBytes(in, readInt(in));
			level.setElement(this, data);
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			byte[] data = (byte[]) level.getElement(this);
			writeInt(data.length, out);
			out.write(data);
		}
	}, PUB_SOLUTION {
		@Override
		public void fromStream(LevelInfo level, InputStream in) throws IOException {
			byte[] data = readBytes(in, readInt(in));
			level.setElement(this, data);
		}
		@Override
		public void toStream(LevelInfo level, OutputStream out) throws IOException {
			byte[] data = (byte[]) level.getElement(this);
			writeInt(data.length, out);
			out.write(data);
		}
	};
	
	/**
	 * Each toStream must write exactly what the matching fromStream reads. The array and score
	 * constants cast the stored value directly, so LevelInfo must hold the type that fromStream
	 * stored.
	 */
	public abstract void toStream(LevelInfo level, OutputStream out) throws IOException;
	public abstract void fromStream(LevelInfo level, InputStream in) throws IOException;
	
	/**
	 * Reads exactly length bytes, looping because one read may return fewer than asked. Capping
	 * the chunk at 8192 and growing a ByteArrayOutputStream keeps memory in line with the bytes
	 * actually received, not with a length taken from the stream. Example: length 20000 gives an
	 * 8192-byte chunk and reads of up to 8192, 8192 and 3616 bytes; length 0 skips the loop and
	 * returns an empty array.
	 */
	private static byte[] readBytes(InputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid data length: " + length);
		}
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int read = in.read(chunk, 0, Math.min(remaining, chunk.length));
			// If the stream ends before length bytes arrive, an exception is thrown, so partial
			// data is never returned.
			if (read < 0) {
				throw new EOFException();
			}
			buffer.write(chunk, 0, read);
			remaining -= read;
		}
		return buffer.toByteArray();
	}

}
