package unnamed;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
	FileModifiedComparator() {
	}

	@Override
	public int compare(Object object, Object object1) {
		return compareFiles((File) object, (File) object1);
	}

	/**
	 * Orders files by last-modified time, oldest first. A null file sorts before a non-null one.
	 */
	public int compareFiles(File file, File file1) {
		return file == file1 ? 0 : file == null ? -1 : file1 == null ? 1
				: Long.valueOf(file.lastModified()).compareTo(
						Long.valueOf(file1.lastModified()));
	}
}
