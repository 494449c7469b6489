/*
 * Accepts every directory, but a file only when its path contains the .thumbnails folder and its
 * extension is in the scanner's thumbnail key set.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class CacheFileFilter implements FileFilter {

	final CacheScanner cleaner;

	CacheFileFilter(CacheScanner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public boolean accept(File file) {
		boolean keep = true;
		if (!file.isDirectory()) {
			final String path = file.getAbsolutePath();
			if (!path.contains(cleaner.thumbnailDirSuffix) ||
					!cleaner.thumbnailKeys.contains(FileUtils.getExtension(path))) {
				keep = false;
			}
		}
		return keep;
	}

}
