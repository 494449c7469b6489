/*
 * Finds and removes reclaimable data on the device. scanExternalStorage resets all state, walks
 * top-level storage folders known to the trash database and sorts paths into per-category sets by
 * a bit mask: 8 empty folders, 0x10 thumbnails, 0x20 .log, 0x40 .tmp, 0x80 no extension, 0x100
 * leftovers of uninstalled packages, 0x200 large files. scanInstalledApps then adds other apps'
 * cache sizes. clean deletes the chosen sets and, for bits 1, 2 and 4, frees system cache or runs
 * root rm commands. Hidden PackageManager calls are found by reflection and awaited on a latch.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.priravan.market.control.AppManager;
import com.priravan.market.control.CacheStatsObserver;
import com.priravan.market.control.CacheRemoveObserver;
import com.priravan.market.model.InstalledAppInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class CacheScanner {

	/**
	 * Checked before each child in scanPath. resetState swaps in a fresh false flag, so a cancel
	 * issued before a scan starts is lost.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);
	private final int limit = 100;
	/** 已安装应用的缓存总大小 */
	private long totalSize;
	/** 已清理的文件总大小 */
	public long cleanedSize;
	/** 扫描到的无用资源总大小 */
	long cacheSize;
	/**
	 * {background process count, bytes} from scanProcesses; while null, prepareClean kills
	 * nothing.
	 */
	private long[] processInfo;
	/**
	 * Created once and kept across resetState, so registrations survive rescans; it is also the
	 * lock every notify method holds.
	 */
	private List listeners;
	Context context;
	private CacheFileFilter cacheFilter;
	private LogFileFilter logFilter;
	private TmpFileFilter tmpFilter;
	private LargeFileFilter largeFilter;
	private DirectoryFilter dirFilter;
	private NoSuffixFileFilter noSuffixFilter;
	/**
	 * Each category set holds absolute path strings, and a file matching several rules lands in
	 * several sets.
	 */
	Set emptyDirs;
	Set thumbnailFiles;
	Set logFiles;
	Set tempFiles;
	Set noSuffixFiles;
	Set leftoverDirs;
	Set largeFiles;
	/**
	 * Extensions that mark a file inside a .thumbnails folder as a thumbnail, tested by
	 * classifyFile and CacheFileFilter.
	 */
	HashSet thumbnailKeys = new ThumbnailSuffixSet(this);
	/**
	 * Matched with contains, so a .thumbnails folder at any depth qualifies.
	 */
	final static String thumbnailDirSuffix = File.separator + ".thumbnails" + File.separator;
	/**
	 * Target of the root rm command when clean gets bit 4.
	 */
	private static final String dalvikCacheDir = File.separator + "data" + File.separator + "dalvik-cache"  + File.separator + "*";
	/**
	 * Target of the root rm command when clean gets bit 2.
	 */
	private static final String logDirPattern = File.separator + "dev" + File.separator + "log" + File.separator + "*";
	private static Method getPackageSizeInfoMethod;
	private static Method freeStorageAndNotifyMethod;
	private static Method deleteAppCacheFilesMethod;
	static {
		// All three lookups share one try, so a NoSuchMethodException leaves that method and every
		// later one null; their callers then return false or 0.
		try {
			getPackageSizeInfoMethod =
					PackageManager.class.getMethod("getPackageSizeInfo",
							String.class, IPackageStatsObserver.class);
			freeStorageAndNotifyMethod =
					PackageManager.class.getMethod("freeStorageAndNotify",
							long.class, IPackageDataObserver.class);
			deleteAppCacheFilesMethod =
					PackageManager.class.getMethod("deleteApplicationCacheFiles",
							String.class, IPackageDataObserver.class);
		} catch (NoSuchMethodException ignore) {}
	}

	public CacheScanner(Context context) {
		this.context = context;
		resetState();
	}

	/**
	 * Replaces the sets and filters with new objects rather than clearing them, and zeroes all
	 * three counters; the listener list is created only once.
	 */
	private void resetState() {
		dirFilter = new DirectoryFilter(this);
		cacheFilter = new CacheFileFilter(this);
		logFilter = new LogFileFilter(this);
		tmpFilter = new TmpFileFilter(this);
		noSuffixFilter = new NoSuffixFileFilter(this);
		largeFilter = new LargeFileFilter(this);
		emptyDirs = new HashSet();
		thumbnailFiles = new HashSet();
		logFiles = new HashSet();
		tempFiles = new HashSet();
		noSuffixFiles = new HashSet();
        leftoverDirs = new HashSet();
		largeFiles = new HashSet();
		cancelled = new AtomicBoolean(false);
		cacheSize = 0;
		cleanedSize = 0;
		totalSize = 0;
		if (listeners == null) {
			listeners = new LinkedList();
		}
	}

	public void addListener(CleanListener listener) {
		synchronized (listeners) {
			// Null and already registered listeners (compared by equals) are ignored.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(CleanListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private void notifyPathScanned(String path, long size) {
		Iterator iter;
		// Callbacks run on the scanning thread while the list lock is held, so a listener must not
		// add or remove listeners from inside a callback.
		synchronized (listeners) {
			for (iter = listeners.iterator(); iter.hasNext();) {
				((CleanListener)iter.next()).onPathScanned(path, size);
			}
		}
	}

	/**
	 * getRunningProcessStats passes the running number of background processes here, not bytes.
	 */
	private void notifySizeUpdated(long size){
		Iterator iter;
		synchronized (listeners) {
			for (iter = listeners.iterator(); iter.hasNext();) {
				((CleanListener)iter.next()).onSizeUpdate(size);
			}
		}
	}

	private void notifyProgress(float percent){
		Iterator iter;
		synchronized (listeners) {
			for (iter = listeners.iterator(); iter.hasNext();) {
				((CleanListener)iter.next()).onProgress(percent);
			}
		}
	}

	private void fireCleanedSize() {
		Iterator iter;
		synchronized (listeners) {
			// Reports the cumulative cleanedSize, not the bytes of the last file.
			for (iter = listeners.iterator(); iter.hasNext();) {
				((CleanListener)iter.next()).onBytesCleaned(cleanedSize);
			}
		}
	}

	/**
	 * Storage goes first, because scanExternalStorage resets every total. The process result of an
	 * earlier scan is dropped.
	 */
	public void scanCache() {
		processInfo = null;
		scanExternalStorage();
		scanInstalledApps();
	}

	public void scanProcesses() {
		// scanCache clears this result, so call scanProcesses after scanCache when the kill in
		// prepareClean is wanted.
		processInfo = getRunningProcessStats();
	}

	/**
	 * {process count, bytes} from the last scanProcesses, or null when processes were not scanned.
	 */
	public long[] getProcessInfo() {
		return processInfo;
	}

	/**
	 * Kills the background processes, but only when this scan counted them.
	 */
	public void prepareClean() {
		if (processInfo != null) {
			killBackgroundProcesses();
		}
	}

	public static long getTotalSize(CacheScanner scanner) {
		// Cache total of the other apps from the last scanInstalledApps.
		return scanner.totalSize;
	}

	public static void notifyCleanedSize(CacheScanner scanner) {
		scanner.fireCleanedSize();
	}

	/**
	 * Does nothing and returns false when the method was not found or the call throws.
	 */
	public boolean invokeFreeStorage (PackageManager pm, long size,
			IPackageDataObserver observer) {
		if (freeStorageAndNotifyMethod != null) {
			try {
				freeStorageAndNotifyMethod.invoke (pm, size, observer);
				return true;
			} catch (Exception ignore) {}
		}
		return false;
	}

	/**
	 * True only means the call was made; the stats reach the observer later.
	 */
	public boolean requestPackageSize(PackageManager pm, String packageName, IPackageStatsObserver observer) {
		if (getPackageSizeInfoMethod != null) {
			try {
				getPackageSizeInfoMethod.invoke(pm, packageName, observer);
				return true;
			} catch (Exception ignore) {}
		}
		return false;
	}

	/**
	 * Blocks until the observer counts down the latch. Returns 0 if the query cannot be made or
	 * the thread is interrupted first.
	 */
	public long getPackageCacheSize(PackageManager pm, String packageName) {
		long result = 0L;
		final CountDownLatch latch = new CountDownLatch(1);
		// One-slot array the observer writes into, read once the latch opens.
		final long[] tempSize = new long[1];
		if (!requestPackageSize(pm, packageName, new CacheStatsObserver(this, tempSize, latch))) {
			return result;
		}
		try {
			latch.await();
			result = tempSize[0];
		} catch (InterruptedException ignore) {}
		return result;
	}

	/**
	 * Queries every installed app except this one, one blocking call each. Positive cache sizes
	 * are summed into totalSize, and that sum is added to cacheSize.
	 */
	public long scanInstalledApps() {
		long appCacheSize = 0;
		totalSize = 0;
		PackageManager pm = context.getPackageManager();
		final List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
		final int count = installedApps.size();
		List installedAppsList = new ArrayList();
		for (int i = 0; i < count; ++i) {
			ApplicationInfo info = installedApps.get(i);
			if(!info.packageName.equals(context.getPackageName())){
				if (installedApps.get(i)!= null) {
					// Reports the package about to be queried, together with the total so far.
					notifyPathScanned(info.packageName, totalSize);
					appCacheSize = getPackageCacheSize(pm, info.packageName);
					if(appCacheSize > 0 && !info.packageName.equals(context.getPackageName())){
						InstalledAppInfo app = new InstalledAppInfo();
						app.setAppName(info.loadLabel(pm).toString());
						app.setPackageName(info.packageName);
						app.setInstallTime(appCacheSize);
						installedAppsList.add(app);
						totalSize += appCacheSize;
					}
				}
			}
			// Progress spans 0 to 0.3: with 11 apps, i = 10 gives 10 × 0.3 / 10 = 0.3.
			notifyProgress(i * 0.3f / (count - 1));
		}
		Logger.debug("== cacheTotalSize:"+ SizeFormatter.format(this.totalSize));
		// cacheSize already holds the storage findings, so the final callback under APP_CACHE_PATH
		// reports both together.
		cacheSize += totalSize;
		notifyPathScanned(SizeFormatter.APP_CACHE_PATH, cacheSize);
		return this.totalSize;
	}

	public void clearWithShell(String deleteFolder) {
		RootShellExecutor executor = null;
		// The rm command runs only on a device that DownloadManager2 reports as rooted; otherwise
		// nothing runs.
		if (DownloadManager2.getInstance(context).isRooted ()) { //需要root
			String cmd = "rm -r " + deleteFolder;
			executor = new ShellCommandTask(this, cmd);
		}
		if(executor != null){
			executor.executeWithTimeout(50000L);
		}
	}

	/**
	 * Used by clean for bit 1. It requests the whole data partition's size through
	 * freeStorageAndNotify and returns what CacheRemoveObserver stores, or 0 when the hidden
	 * method is missing.
	 */
	public long getSystemCacheSize() {
		final CountDownLatch latch = new CountDownLatch(1);
		final long[] dataSize = new long[1];
		PackageManager pm = context.getPackageManager();
		File externalDir = Environment.getDataDirectory();
		StatFs stats = new StatFs(externalDir.getAbsolutePath());
		// The long cast keeps the product from overflowing int: 4096-byte blocks × 2,000,000
		// blocks = 8,192,000,000 bytes.
		long totalCacheSize = stats.getBlockSize() * (long)stats.getBlockCount();
		Logger.debug("== totalCacheSize totalCacheSize"+totalCacheSize);
		if (!invokeFreeStorage(pm, totalCacheSize, new CacheRemoveObserver(this, totalCacheSize, dataSize, latch))) {
			return 0L;
		}
		long result = 0L;
		try {
			latch.await();
			result = dataSize[0];
		} catch (InterruptedException ignore) {}
		return result;
	}

	public void scanExternalStorage() {
        resetState();
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File rootFile = new File(rootPath);
        if (!rootFile.exists() || !rootFile.isDirectory())
            return;

        String appDirName = "/appstore/";
        String upgradeDirName = "/storeupdate/";
        // Slashes are stripped so the names compare with File.getName; top-level folders named
        // appstore and storeupdate are skipped.
        appDirName = appDirName.replace("/", "").trim();
        upgradeDirName = upgradeDirName.replace("/", "").trim();
        File[] subDirs = rootFile.listFiles();
        int len = subDirs == null ? 0 : subDirs.length;
        for (int i = 0; i< len; i++) {
            Logger.debug("=====  subDirs["+i+"]:"+subDirs[i].getAbsolutePath()+
                    "  Level:"+AppPrefs.getInstance(context).getClearLevel());
            if(subDirs[i].getName().equals(appDirName) || subDirs[i].getName().equals(upgradeDirName))
                continue;
            // Only top-level entries with a trash-database record are scanned, using the clear
            // level from AppPrefs as the mask.
            if(getFileEntry(subDirs[i]) != null)
                scanPath(subDirs[i], AppPrefs.getInstance(context).getClearLevel());
            // Storage progress runs from 0 to 0.6: with 7 entries, i = 6 gives 6 × 0.6 / 6 = 0.6.
            notifyProgress(i * 0.6f / (len - 1));
        }
    }

	/**
	 * Reloads the trash table on every call and looks the file up by its path relative to the
	 * storage root: with root /mnt/sdcard, /mnt/sdcard/foo becomes /foo. The file must lie under
	 * that root.
	 */
	private FileMapEntry getFileEntry(File file) {
		DatabaseManager.getInstance(context).loadTrashInfos();
		Map trashInfos = DatabaseManager.getInstance(context).getTrashMap();
		FileMapEntry entry = null;
		if(trashInfos != null){
			entry = (FileMapEntry) trashInfos.get(file.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length()));
			Logger.debug("==== file.getAbsolutePath():"+file.getAbsolutePath()+ " "+Environment.getExternalStorageDirectory().getAbsolutePath()+" mulu:"+(file.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length()))+ " size:"+trashInfos.size());
		}
		return entry;
	}

	/**
	 * 从扫描路径生成file，判断是文件还是目录
	 * level 为清理类型的位掩码
	 */
	public void scanPath(File file, int level) {
		if (null == file) {
			return;
		}

		String path = file.getAbsolutePath();
		Logger.debug("== scanFromPath:"+path);

		if (file.isFile()) {
			classifyFile(level, path);
		} else if (file.isDirectory()) {
			// Bit 8 records folders that FileUtils sizes at 0; a mask of exactly 8 stops here
			// without descending.
			if ((level & 8) != 0) {
				if(FileUtils.getSize(path) == 0){
					Logger.debug("== 添加到空文件夹集合中:"+path);
					emptyDirs.add(path);
					notifyPathScanned(path, cacheSize);
				}
				if (level == 8) {
					return;
				}
			}
			FileMapEntry entry = getFileEntry(file);
			// Bit 0x100: for a folder with a trash record whose package is not installed, adds the
			// record's folder (the storage root plus its relative path) and that folder's size. A
			// mask of exactly 0x100 stops here.
			if((level & 0x100) != 0 && entry != null){
				final boolean installed = AppManager.getInstance(context).isInstalled(entry.getPackageName());
				if(!installed) {
					String leftoverFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + entry.getRelativePath();
					cacheSize += FileUtils.getSize(leftoverFolder);
					Logger.debug("== 添加卸载后软件残留目录中:" + leftoverFolder);
					leftoverDirs.add(leftoverFolder);
					notifyPathScanned(path, cacheSize);
				}
				if (level == 256) {
					return;
				}
			}
				File[] files = file.listFiles();
	            if (null != files) {
	            	Logger.debug("== files.length:"+files.length);
	                for (int i = 0; i < files.length; i++) {
	                    // Cancel takes effect between children; a child already being handled
	                    // finishes.
	                    if(cancelled.get())
	                        break;
	                    String subPath = files[i].getAbsolutePath();
	                    if (files[i].isDirectory()) {
	                        scanPath(files[i], level);
	                    } else {
	                        classifyFile(level, subPath);
	                    }
	                    // Every child is reported after classification with the running cacheSize,
	                    // whether or not it matched.
	                    notifyPathScanned(subPath, cacheSize);
	                }
	            }
		}
	}

	/**
	 * Each bit is tested on its own, so one file can be added to several sets.
	 */
	private void classifyFile(int level, String filepath) {
		if ((level & 0x10) != 0 &&
				(filepath.contains(thumbnailDirSuffix) && thumbnailKeys.contains(FileUtils.getExtension(filepath)))) {
			Logger.debug("== 添加到缩略图集合中:"+filepath);
			thumbnailFiles.add(filepath);
			cacheSize += FileUtils.getSize(filepath);
		}

		if ((level & 0x20) != 0 &&
				filepath.endsWith(".log")) {
			Logger.debug("== 添加到日志集合中:"+filepath);
			logFiles.add(filepath);
			cacheSize += FileUtils.getSize(filepath);
		}

		if ((level & 0x40) != 0 &&
				filepath.endsWith(".tmp")) {
			Logger.debug("== 添加到临时集合中:"+filepath);
			tempFiles.add(filepath);
			cacheSize += FileUtils.getSize(filepath);
		}

		if ((level & 0x80) != 0 &&
				TextUtils.isEmpty(FileUtils.getExtension(filepath))) {
			Logger.debug("== 添加到无后缀集合中:"+filepath);
			noSuffixFiles.add(filepath);
			cacheSize += FileUtils.getSize(filepath);
		}

		if ((level & 0x200) != 0) {
			long val = FileUtils.getSize(filepath);
			// The threshold from AppPrefs is inclusive: with a limit of 10,485,760 bytes, a file
			// of exactly that size counts.
			if (val >= AppPrefs.getInstance(context).getClearFileLargeSize()) {
				Logger.debug("== 添加到大文件集合中:"+filepath);
				largeFiles.add(filepath);
				cacheSize += val;
			}
		}
	}

	/**
	 * Deletes the sets selected in cleanType, then handles system cache and the root commands; the
	 * returned flag is always true.
	 */
	public boolean clean(int cleanType) {
		cleanedSize = 0L;
        if ((cleanType & 8) == 8) {
        	Logger.debug("清理空目录size:"+SizeFormatter.format(cleanFiles(emptyDirs)));
        }
        if ((cleanType & 0x10) == 16) {
            Logger.debug("清理缩略图size:"+SizeFormatter.format(cleanFiles(thumbnailFiles)));
        }
        if ((cleanType & 0x20) == 32) {
            Logger.debug("清理日志size:"+SizeFormatter.format(cleanFiles(logFiles)));
        }
        if ((cleanType & 0x40) == 64) {
        	Logger.debug("清理临时文件size:"+SizeFormatter.format(cleanFiles(tempFiles)));
        }
        if ((cleanType & 0x80) == 128) {
        	Logger.debug("清理无后缀文件size:"+SizeFormatter.format(cleanFiles(noSuffixFiles)));
        }
		if ((cleanType & 0x100) == 256) {
			Logger.debug("清理卸载后软件残留目录文件size:"+SizeFormatter.format(cleanFiles(leftoverDirs)));
		}
		if ((cleanType & 0x200) == 512) {
			Logger.debug("清理大文件size:"+SizeFormatter.format(cleanFiles(largeFiles)));
		}
		// All sets are emptied even for bits not in cleanType, so unselected findings need a new
		// scan.
		emptyDirs.clear();
		thumbnailFiles.clear();
		logFiles.clear();
		tempFiles.clear();
		noSuffixFiles.clear();
		leftoverDirs.clear();
		largeFiles.clear();
		if ((cleanType & 1) == 1) {
			// Blocks until the system's observer reports back.
			Logger.debug("清理应用程序缓存size:"+SizeFormatter.format(getSystemCacheSize()));
		}
		if ((cleanType & 2) == 2) {
			clearWithShell(logDirPattern);
		}
		if ((cleanType & 4) == 4) {
			clearWithShell(dalvikCacheDir);
		}
		// Totals return to zero only after listeners have received the cleaned bytes.
		cacheSize = 0;
		cleanedSize = 0;
		return true;
	}

	/** 执行删除文件和统计已删除的文件大小 */
	private long cleanFiles(Set files) {
		long result = 0L;
		if (files != null && !files.isEmpty()) {
			// Deletion iterates over a snapshot of the set.
			HashSet copy = new HashSet(files);
			long fileSize;
			for (Iterator i = copy.iterator(); i.hasNext(); ) {
				String file = (String) i.next();
				// Size is read before deletion, and only successful deletes are counted.
				fileSize = FileUtils.getSize(file);
				if (FileUtils.delete(file)) {
					cleanedSize += fileSize;
					result += fileSize;
					fireCleanedSize();
				}
			}
		}
		return result;
	}

	public void cancel() {
		// Only the scanPath loop reads this flag; the installed-app and process scans run to the
		// end.
		cancelled.set(true);
	}

	/**
	 * Counts processes less important than foreground and sums their dalvikPrivateDirty kilobytes,
	 * returned as bytes: three processes of 2048, 1024 and 512 KB give {3, 3,670,016}.
	 */
	public long[] getRunningProcessStats() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses ();
		List pids = new ArrayList();
		long pidMems = 0L;
		if (procs != null && procs.size () > 0) {
			for (int i = 0; i < procs.size (); i++){
				if( procs.get(i).importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					pids.add(procs.get(i).pid);
					notifyPathScanned(procs.get(i).processName, cacheSize);
					notifySizeUpdated(pids.size());
					int[] mypid = {
							procs.get(i).pid
					};
					Debug.MemoryInfo[] memoryInfos = am
							.getProcessMemoryInfo (mypid);
					for (int j = 0; j < memoryInfos.length; j++){
						pidMems = pidMems + memoryInfos[j].dalvikPrivateDirty;
					}
				}
				// Process progress spans 0 to 0.1.
				notifyProgress(i * 0.1f / (procs.size() - 1));
			}
    	}
		return new long[] { pids.size(), pidMems * 1024L };
	}

	/**
	 * For every process less important than foreground, kills each listed package except this app:
	 * by reflection on API 8 and later, through restartPackage before that.
	 */
	public void killBackgroundProcesses() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs != null) {
			for(int i = 0; i < procs.size(); i++){
				ActivityManager.RunningAppProcessInfo appProcess = procs.get(i);
				String[] pkgList = appProcess.pkgList;
				if(appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					for(int j = 0; j < pkgList.length; j++){
						if (!context.getPackageName().equals(pkgList[j])) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
								ReflectUtil.invokeMethod(Void.class, ActivityManager.class, "killBackgroundProcesses", new Class[] { String.class }, am, new Object[] { pkgList[j] });
							} else {
								am.restartPackage(pkgList[j]);
							}
						}
					}
				}
			}
		}
	}

}
