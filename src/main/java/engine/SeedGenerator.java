/*
 * Folds bytes into a 64-bit hash and seeds a random generator from it. Every add method turns its
 * value into bytes and passes them to addBytes(data, off, len), so the same values added in the
 * same order give the same seed. Ints and longs go in little-endian through GameMath.
 */
package engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import main.SharedStatics;

/**
 * Builds a seed by hashing the added data
 */
public class SeedGenerator {
	private long hash = HSTART;
	
	private static final long[] byteTable;
	private static final long HSTART = -4953706369002393500L;
	private static final long HMULT = 7664345821815920749L;
	
	static {
		// Holds one entry for each byte value, filled once at class load by repeated shift-xor
		// mixing.
		byteTable = new long[256];
		long h = 6074001001750140548L;
		for (int i = 0; i < 256; i++) {
			for (int j = 0; j < 31; j++) {
				h = (h >>> 7) ^ h;
				h = (h << 11) ^ h;
				h = (h >>> 10) ^ h;
			}
			byteTable[i] = h;
		}
	}
	
	public SeedGenerator addByte(byte b) {
		return addBytes(new byte[] {b});
	}
	
	public SeedGenerator addInt(int i) {
		return addBytes(GameMath.getBytes(i, 4));
	}
	
	public SeedGenerator addLong(long i) {
		return addBytes(GameMath.getBytes(i, 8));
	}
	
	public SeedGenerator addString(String s) {
		return addBytes(s.getBytes(SharedStatics.CHARSET));
	}
	
	public SeedGenerator addBytes(byte[] data) {
		return addBytes(data, 0, data.length);
	}
	
	public SeedGenerator addBytes(byte[] data, int off, int len) {
		for (int i = off; i < off + len; i++) {
			// Multiplies first, then xors in the table entry for the unsigned byte value.
			hash = hash * HMULT ^ byteTable[data[i] & 0xff];
		}
		return this;
	}
	
	public void addFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		if (file.getName().endsWith(".bin")) {
			// For .bin files the first byte gives a header length, and that many following bytes
			// are left out of the hash.
			in.skip(in.read()); // header content
		}
		byte[] data = new byte[1024];
		int read = 0;
		while ((read = in.read(data)) > 0) {
			addBytes(data, 0, read);
		}
		if (read < 0) {
			in.close();
		}
	}
	
	public long getSeed() {
		return this.hash;
	}
	
	public SeededRandom createRandom() {
		return new SeededRandom(hash);
	}
	
	public static class SeededRandom extends Random {
		private static final long serialVersionUID = -372365962020423846L;
		private long seed;
		
		public SeededRandom(long seed) {
			super(seed);
			this.seed = seed;
		}
		
		@Override
		public int nextInt(int n) {
			// Unlike Random, zero yields 0 and a negative n yields a value in (n, 0], so
			// nextInt(-5) gives -4 to 0.
			if (n == 0) {
				return 0;
			}
			if (n > 0) {
				return super.nextInt(n);
			}
			return -super.nextInt(-n);
		}
		
		// xorshift step
		@Override
		public int next(int nbits) {
			// Random's nextX methods draw their bits through next, so they follow this xorshift
			// state.
			long x = seed;
			x ^= (x << 13);
			x ^= (x >>> 37);
			x ^= (x << 5);
			seed = x;
			// Keeps the low nbits bits; with nbits 31 the int result is non-negative.
			x &= ((1L << nbits) - 1);
			return (int) x;
		}
		
		public long getSeed() {
			return this.seed;
		}
		
		@Override
		public void setSeed(long seed) {
			this.seed = seed;
		}
	}
}
