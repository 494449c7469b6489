package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

class NoSuffixFileFilter implements FileFilter {

	final CacheScanner cleaner;

	NoSuffixFileFilter(CacheScanner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public boolean accept(File file) {
		// Directories pass. Files pass when FileUtils reports an empty extension.
		return file.isDirectory() ||
			TextUtils.isEmpty(FileUtils.getExtension(file.getPath()));
	}

}
