/*
 * Accepts directories, so a walk can descend, and files whose length reaches the large-file size
 * in AppPrefs.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class LargeFileFilter implements FileFilter {

	final CacheScanner cleaner;

	LargeFileFilter(CacheScanner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || (file.length() >= AppPrefs.getInstance(cleaner.context).getClearFileLargeSize());
	}

}
