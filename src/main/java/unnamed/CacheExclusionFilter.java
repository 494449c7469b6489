/*
 * Decides which children AppCacheCleaner deletes: accept returning true (the keep flag) sends the
 * entry into deletion, and false spares it.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.DownloadInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;

class CacheExclusionFilter implements FileFilter {

	final AppCacheCleaner cleaner;
	final boolean keepApkFiles;
	final boolean keepThemeFiles;

	CacheExclusionFilter(AppCacheCleaner cleaner,
			boolean keepApkFiles, boolean keepThemeFiles) {
		this.cleaner = cleaner;
		this.keepApkFiles = keepApkFiles;
		this.keepThemeFiles = keepThemeFiles;
	}

	@Override
	public boolean accept(File file) {

		boolean keep = false;

		// to keep *.apk(.go)
		if (keepApkFiles && (file.getName().endsWith(".apk") ||
							 file.getName().endsWith(".apk.go"))) {
			keep = false;
		} else if (keepThemeFiles || file.getName().endsWith(".theme")) {
			// to keep *.theme
			keep = false;
        } else {
			DownloadManager2 manager =
					DownloadManager2.getInstance(MarketApplication.getInstance());
			keep = true;
			// Files whose path equals any download's save path are spared; DownloadManager2 is
			// asked for its downloads on every call.
			for (Iterator iter = manager.getAllDownloads().iterator(); iter.hasNext();) {
				DownloadInfo download = (DownloadInfo) iter.next();
                if (file.getPath().equals(download.getSavePath())) {
                    // files still referenced by a download are kept
                    keep = false;
                    break;
                }
            }
		}

		return keep;
	}

}
