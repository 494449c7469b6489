/*
 * Accepts only readable regular files, so moveDirContents skips subdirectories and unreadable
 * entries.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

final class ReadableFileFilter implements FileFilter {
	ReadableFileFilter() {
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.isFile() && pathname.canRead();
	}
}
