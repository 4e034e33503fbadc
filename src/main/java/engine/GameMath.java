/*
 * Encodes and decodes integers as little-endian bytes, to streams or arrays, and formats fractions
 * as percentages. The fixed-width helpers all delegate to readNumber or writeNumber, so byte i
 * carries bits 8*i to 8*i+7.
 */
package engine;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class GameMath {
	private static DecimalFormat percentageFormatter = new DecimalFormat("####.#");
	
	// general
	private static int byteMask = 0xFF;
	
	public static void writeInt(int i, OutputStream out) {
		writeNumber(out, i, 4);
	}
	
	public static int readInt(InputStream in) {
		return (int)readNumber(in, 4);
	}
	
	public static void writeShort(short s, OutputStream out) {
		writeNumber(out, s, 2);
	}
	
	public static short readShort(InputStream in) {
		return (short)readNumber(in, 2);
	}
	
	public static void writeLong(long l, OutputStream out) {
		writeNumber(out, l, 8);
	}
	
	public static long readLong(InputStream in) {
		return readNumber(in, 8);
	}
	
	// number reading
	
	// little-endian
	public static long readNumber(InputStream in, int bytes) {
		try {
			long returned = 0;
			for (int i = 0; i < bytes; i++) {
				// Byte i is shifted up by 8*i bits; any exception is printed and -1 is returned.
				returned += (long) in.read() << (i * 8);
			}
			return returned;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static long readNumber(byte[] in, int off, int len) {
		long returned = 0;
		for (int i = 0; i < len; i++) {
			// Masking with byteMask stops negative bytes from sign-extending, so 0xFF reads as
			// 255, not -1.
			returned += (long) (in[i + off] & byteMask) << (i * 8);
		}
		return returned;
	}
	
	// number writing
	public static void writeNumber(byte[] out, long number, int off, int len) {
		for (int i = 0; i < len; i++) {
			// An unsigned shift and a byte cast keep the low eight bits; writing 0x01020304 with
			// len 4 gives 04 03 02 01.
			out[i + off] = (byte)(number >>> (i * 8));
		}
	}
	
	public static void writeNumber(OutputStream out, long number, int bytes) {
		try {
			for (int i = 0; i < bytes; i++) {
				// Any write exception is caught and ignored, so callers see no error.
				out.write((byte)(number >>> (i * 8)));
			}
		} catch (Exception e) {}
	}
	
	public static byte[] getBytes(long number, int bytes) {
		byte[] b = new byte[bytes];
		writeNumber(b, number, 0, bytes);
		return b;
	}
	
	public static String getPercentageString(double amt) {
		// Scales to percent and drops the sign, so -0.1234 becomes "12.3%", with at most one
		// decimal.
		String percentage = percentageFormatter.format(Math.abs(amt * 100));
		return percentage + "%";
	}
}
