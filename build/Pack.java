/*
 * Packs each folder named after the version argument into its paired archive file: the version's
 * length byte and bytes, the index size, the index, then the deflated file contents. Each index
 * entry holds a one-byte name length, the slash-separated path and the compressed size, in the
 * same order as the contents, so an entry's offset is the sum of the sizes before it.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.DeflaterOutputStream;

/**
 * Build step: packs a folder into the archive layout that file.FileSystem.loadArchive reads.
 * Usage: java build/Pack.java version folder archive [folder archive ...]
 */
public class Pack {
	public static void main(String[] args) throws IOException {
		byte[] header = args[0].getBytes(StandardCharsets.UTF_8);
		for (int a = 1; a < args.length; a += 2) {
			List<Path> files;
			try (Stream<Path> walk = Files.walk(Paths.get(args[a]))) {
				// Sorting fixes the entry order, so the same folder packs to the same bytes.
				files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			}
			ByteArrayOutputStream index = new ByteArrayOutputStream();
			ByteArrayOutputStream entries = new ByteArrayOutputStream();
			for (Path f : files) {
				ByteArrayOutputStream packed = new ByteArrayOutputStream();
				try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
					out.write(Files.readAllBytes(f));
				}
				byte[] name = f.toString().replace('\\', '/').getBytes(StandardCharsets.UTF_8);
				index.write(name.length);
				index.write(name);
				writeInt(packed.size(), index);
				packed.writeTo(entries);
			}
			try (OutputStream out = new FileOutputStream(args[a + 1])) {
				out.write(header.length);
				out.write(header);
				writeInt(index.size(), out);
				index.writeTo(out);
				entries.writeTo(out);
			}
		}
	}
	
	/**
	 * Little-endian: 300 is written as 44, 1, 0, 0, since write keeps only the low eight bits of
	 * each shift.
	 */
	private static void writeInt(int i, OutputStream out) throws IOException {
		for (int b = 0; b < 4; b++) {
			out.write(i >>> (8 * b));
		}
	}
}
