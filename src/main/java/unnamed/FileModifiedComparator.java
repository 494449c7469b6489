/*
 * Orders files by last-modified time, oldest first, with null before any file; moveDirContents
 * uses it so that older files are copied first.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
	FileModifiedComparator() {
	}

	@Override
	public int compare(Object first, Object second) {
		return compareFiles((File) first, (File) second);
	}

	public int compareFiles(File first, File second) {
		return first == second ? 0 : first == null ? -1 : second == null ? 1
				: Long.valueOf(first.lastModified()).compareTo(
						Long.valueOf(second.lastModified()));
	}
}
