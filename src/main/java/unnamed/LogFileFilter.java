/*
 * Accepts directories and files whose path ends in .log, the same rule classifyFile uses.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class LogFileFilter implements FileFilter {

	final CacheScanner cleaner;

	LogFileFilter(CacheScanner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getPath().endsWith(".log");
	}

}
