/*
 * Keeps one static map from virtual path to ArchiveEntry and serves file bytes from it.
 * loadArchive and loadDirectory fill the map, and a later load replaces any entry with the same
 * name. getFileBytes and getInputStream read through the map. Archived entries are inflated from
 * their byte range in the archive, while plain entries are read whole from disk.
 */
package file;

import engine.GameMath;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import main.Statics;

public class FileSystem {
	private static Map<String, ArchiveEntry> files = new HashMap();
	private static String version;
	
	public static byte[] getFileBytes(String fName) {
		// Backslashes are turned into slashes, so Windows-style names find the same entry.
		ArchiveEntry entry = files.get(fName.replace('\\', '/'));
		if (entry != null) {
			try {
				if (entry.isArchived()) {
					// read from archive
					BufferedInputStream archiveIn = new BufferedInputStream(new FileInputStream(entry.getArchive()));
					archiveIn.skip(entry.getEntryOffset());
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int total = 0;
					// Copies whole buffers until at least the entry length has been read.
					while (total < entry.getEntryLength()) {
						int read = archiveIn.read(buffer);
						total += read;
						out.write(buffer, 0, read);
					}
					archiveIn.close();
					// Archived entries are stored deflate-compressed, so the raw range is inflated
					// here, and out is reused for the result.
					InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(out.toByteArray()));
					out.reset();
					int read = 0;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					in.close();
					return out.toByteArray();
				} else {
					// read from file system
					byte[] data = new byte[(int)entry.getArchive().length()];
					InputStream in = new BufferedInputStream(new FileInputStream(entry.getArchive()));
					in.read(data);
					in.close();
					return data;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A missing name or any read error gives an empty array rather than null.
		return new byte[0];
	}
	
	/**
	 * Creates an input stream from the given virtual file name
	 * @param fName the name of the virtual file to retrieve
	 * @return the virtual file content; empty if the file does not exist
	 */
	public static InputStream getInputStream(String fName) {
		return new ByteArrayInputStream(getFileBytes(fName));
	}
	
	public static void loadArchive(String archive) {
		File f = new File(archive);
		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(f))) {
			// The archive layout is a one-byte header length, the header, a four-byte
			// little-endian index size, the index records, then the entry data in index order.
			byte[] header = new byte[in.read()];
			in.read(header);
			// Only the first archive loaded sets the version.
			if (version == null) {
				version = new String(header, Statics.CHARSET);
			}
			int indexSize = GameMath.readInt(in);
			int bytesRead = 0;
			// Data starts after the length byte, the header, the size field and the index, so with
			// a 3-byte header and a 20-byte index the first entry is at offset 28.
			int currentOffset = indexSize + 4 + 1 + header.length;
			while (bytesRead < indexSize) {
				byte[] name = new byte[in.read()];
				in.read(name);
				String fileName = new String(name, Statics.CHARSET);
				int size = GameMath.readInt(in);
				files.put(fileName, new ArchiveEntry(f, currentOffset, size));
				currentOffset += size;
				// Each index record is a one-byte name length, the name and a four-byte size.
				bytesRead += 1 + name.length + 4;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a directory to the file system
	 * @param dir the directory to add
	 */
	public static void loadDirectory(File dir) {
		File[] subs = dir.listFiles();
		if (subs != null) {
			for (File f : subs) {
				if (f.isDirectory()) {
					loadDirectory(f);
				} else {
					files.put(f.getPath().replace('\\', '/'), new ArchiveEntry(f));
				}
			}
		}
	}
	
	public static List<String> getFiles(String directory) {
		// The trailing slash stops "data" from matching "database/x".
		if (!directory.endsWith("/")) {
			directory += "/";
		}
		List<String> returned = new ArrayList();
		for (String s : files.keySet()) {
			if (s.startsWith(directory)) {
				returned.add(s);
			}
		}
		return returned;
	}
	
	public static String getVersion() {
		return version;
	}
	
	public static Map<String, ArchiveEntry> getFiles() {
		// Returns the live map, so any change a caller makes affects all lookups.
		return files;
	}
	
	public static File[] getDirectoryContents(File directory, String extension) {
		return directory.listFiles(new ExtFilter(extension));
	}
	
	private static class ExtFilter implements FilenameFilter {
		private String extension;
		
		public ExtFilter(String extension) {
			extension = extension.toLowerCase();
			// The extension must be non-empty; "PNG" becomes ".png", and accept ignores case.
			if (extension.charAt(0) != '.') {
				this.extension = '.' + extension;
			} else {
				this.extension = extension;
			}
		}
		
		@Override
		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(extension);
		}
		
	}
}
