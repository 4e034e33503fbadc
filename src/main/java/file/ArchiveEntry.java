/*
 * Locates one file's bytes. An archived entry is a byte range of a given length at an offset
 * inside an archive; otherwise it is the whole of a plain file, with offset and length left at
 * zero.
 */
package file;

import java.io.File;

public class ArchiveEntry {
	private File archive;
	private int entryOffset;
	private int entryLength;
	
	private boolean isArchived;
	
	public ArchiveEntry(File archive, int entryOffset, int entryLength) {
		this.archive = archive;
		this.entryOffset = entryOffset;
		this.entryLength = entryLength;
		this.isArchived = true;
	}
	
	public ArchiveEntry(File archive) {
		this.archive = archive;
		this.isArchived = false;
	}
	
	public File getArchive() {
		return archive;
	}
	
	public int getEntryLength() {
		return entryLength;
	}
	
	public int getEntryOffset() {
		return entryOffset;
	}
	
	public boolean isArchived() {
		return isArchived;
	}
}
