/*
 * FileFilter that accepts directories and rejects every other entry.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {

	final CacheScanner cleaner;

	DirectoryFilter(CacheScanner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory();
	}

}
