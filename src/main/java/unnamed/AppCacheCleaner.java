/*
 * Clears this app's own caches on demand. A lazily created singleton deletes aged files under the
 * internal cache directory and the external app data directory, then empties the in-memory
 * drawable cache. Each tree is walked through CacheExclusionFilter, which spares apk files in the
 * download folder, everything in the skin folder, .theme files anywhere and any file a download
 * still points to. Only the internal pass sets the returned flag.
 */
package unnamed;

import android.os.Environment;

import com.priravan.market.app.MarketApplication;

import java.io.File;

public class AppCacheCleaner {

	private static AppCacheCleaner instance;

	public static synchronized AppCacheCleaner getInstance() {
		if (null == instance) {
			instance = new AppCacheCleaner();
		}
		return instance;
	}

	/**
	 * 清理应用缓存：
	 * 硬盘中缓存目录指放在context.getCacheDir下的缓存文件，以及内存中的drawable缓存
	 */
	public boolean clearAppCache() {
		boolean result = true;
		// 清理应用程序缓存目录
		result &= deleteRecursive(MarketApplication.getInstance().getCacheDir());
        // 清理应用程序外部缓存目录
        clearExternalCache();
		// 清理内存缓存
		DrawableCache.clearAll();

		return result;
	}

	/**
	 * Directories themselves are never removed, only the children the filter lets through; a file
	 * is removed only once it reaches the configured age.
	 */
	private boolean deleteRecursive(File file) {
		boolean result = true;
		if (null != file) {
			boolean deleted = false;
			if (file.isDirectory()) {
				// The comparison adds a trailing slash, so it assumes the AppStorage paths end
				// in "/".
				boolean keepApks = (file.getPath() + "/").equals(AppStorage.getDownloadDirectory());
				boolean keepThemes = (file.getPath() + "/").equals(AppStorage.getSkinDirectory());
				File[] children = file.listFiles(new CacheExclusionFilter(this, keepApks, keepThemes));
				if (null != children) {
					for (File child : children) {
						deleted &= deleteRecursive(child);
					}
				}
				// The internal cache root is reported as deleted even though the directory itself
				// stays.
				if (file.getPath().equals(MarketApplication.getInstance().getCacheDir().getPath())) {
					deleted = true;
				}
			} else {
                long deltaTime = AppPrefs.getInstance(MarketApplication.getInstance()).getCacheClearDeltaTime();
                // Age gate: with a delta of 3,600,000 ms, a file touched 10 minutes ago is kept
                // and reported false. An already vanished file counts as deleted.
                if (System.currentTimeMillis() - file.lastModified() >= deltaTime &&
                        (!file.exists() || file.delete())) {
                    deleted = true;
                } else {
                    deleted = false;
                }
            }
			result = deleted;
        }
		return result;
	}

    private boolean clearExternalCache() {
        boolean result = true;
		// Without mounted external storage nothing is touched and true is returned; exceptions
		// from the walk are logged and also leave true.
		if (Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) {
            File cacheDir = new File(AppStorage.getAppDataDir());
			if (cacheDir.exists()) {
				try {
                    result = deleteRecursive(cacheDir);
				} catch (Exception e) {
                    Logger.logException(e);
                } catch (Throwable e) {
					Logger.logException(e);
				}
			}
		}
        return result;
    }
}
