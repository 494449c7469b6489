/*
 * Accepts directories and files whose path ends in .tmp, the same rule classifyFile uses.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class TmpFileFilter implements FileFilter {

	final CacheScanner cleaner;

	TmpFileFilter(CacheScanner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getPath().endsWith(".tmp");
	}

}
