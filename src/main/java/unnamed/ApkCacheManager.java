/*
 * Keeps an index of APK files found on device storage and gives it to listeners, grouped and
 * sorted. A single shared instance loads two caches from disk: a JSON list of package details and
 * a text list of folder modification times. Scan then either walks every folder on the primary
 * volume and any second volume, or rescans only the folders whose modification time changed. New
 * APK paths go into a pending queue that a background loader task handles, and it is started only
 * when the parsing flag flips on. Scan waits for that flag to drop before it regroups and writes
 * the dirty caches back. Add, remove, delete and install calls keep the map, the groups, the
 * folder timestamps and the listeners in step.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.LocalApkInfo;
import com.azyx.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in the one instance that getInstance creates. The package-listener callbacks at
 * the end only fire after registerPackageListener has added this object to AppManager.
 */
public class ApkCacheManager implements PackageChangeListener {
   private final String PACKAGE_CACHE_FILE_NAME = "LOCAL_PACKAGE_CACHE";
   private final String FILE_CACHE_FILE_NAME = "LOCAL_FILE_CACHE";
   private final String DIR_CACHE_FILE_NAME = "LOCAL_DIR_CACHE";
   private final String TEST_FILE_NAME = "TEST_FILE";
   /**
    * The two weights split the progress bar for an incremental scan. The pass over cached folders
    * fills 0 to 90, and the rescan of changed folders fills 90 to 100.
    */
   private final int PROGRESS_WEIGHT_FOR_SCAN = 90;
   private final int PROGRESS_WEIGHT_FOR_PARSE = 10;
   private final int MAX_PROGRESS = 100;
   /**
    * 3600000 ms is one hour. scan applies the same limit as a literal to decide whether a scan
    * that is not forced is due.
    */
   private final int CACHE_EXPIRED_TIME = 3600000;
   /**
    * Static, and set by the constructor to the application context that getInstance passes in.
    * Every preference, package manager and resource lookup here goes through it.
    */
   private static Context appContext;
   /**
    * Held by loadCache and saveDirtyCaches, so a write-back never overlaps a reload of the same
    * files.
    */
   private Object cacheLock = new Object();
   /**
    * Set once the disk caches have been read. resetState clears it, so the next loadCache reads
    * the files again.
    */
   private boolean cacheLoaded = false;
   /**
    * True only after a package cache was parsed without error, or after a save. While it is false,
    * scan forces a full scan.
    */
   private boolean cacheValid = false;
   /**
    * True when the folder timestamp map is non-empty after loading or saving. Together with the
    * caller's flag, it lets scan take the incremental path.
    */
   private boolean hasDirCache = false;
   /**
    * True only during the traversal part of scan, not while it waits for parsing. notifyIfReady
    * reads it to decide whether to save at once.
    */
   AtomicBoolean scanning = new AtomicBoolean(false);
   private AtomicBoolean saving = new AtomicBoolean(false);
   /**
    * Flipped from false to true by queueApkPath before the loader task starts, so at most one
    * loader task is started at a time. scan polls it until it is false.
    */
   AtomicBoolean parsing = new AtomicBoolean(false);
   /**
    * Guards the whole of scan. A second caller that finds it set only re-shows progress.
    */
   private AtomicBoolean scanRunning = new AtomicBoolean(false);
   /**
    * While set, progress is published, so listeners see a progress bar only during a full or
    * forced scan.
    */
   AtomicBoolean needFullScan = new AtomicBoolean(false);
   /**
    * Maps a folder path to its lastModified value. The value -1 is used as a placeholder for a
    * root that has not been recorded yet.
    */
   private Map dirTimestamps;
   /**
    * Keyed by the APK file path. Code that copies its values takes its monitor first, even though
    * the map itself is concurrent.
    */
   Map apkInfoMap;
   private ApkFileFilter apkFilter;
   private String cacheDir;
   private String externalStoragePath;
   private String anotherSdPath;
   /**
    * Paths waiting for the loader task, without duplicates. Every access takes this list's own
    * monitor.
    */
   List pendingApkPaths;
   private long lastProgressTime = 0L;
   private int lastProgress;
   private String lastProgressPath;
   private AtomicBoolean cancelled = new AtomicBoolean(false);
   private AtomicBoolean groupingEnabled = new AtomicBoolean(false);
   /**
    * The two dirty flags mark which cache file saveDirtyCaches must rewrite. Each is cleared only
    * after its file has been written.
    */
   private boolean dirtyDirs = false;
   boolean dirtyApks = false;
   private List listeners;
   private List apkGroups;
   private File packageCacheFile;
   private File fileCacheFile;
   private File dirCacheFile;
   private static ApkCacheManager instance;
   /**
    * The top-level folders of both volumes, collected before a full scan. publishDirProgress turns
    * them into a rough percentage.
    */
   private List scanFolders;
   /**
    * Static mode that getSortMode exposes. The grouping code sets it to 5 and then to 0 around two
    * Collections.sort calls, so item comparisons can read it.
    */
   private static int sortMode;

   /**
    * Builds empty containers, resolves the primary storage path, and queues the first cache load
    * on the low-priority queue. The cache directory is joined to file names without a separator,
    * so it is expected to end with one.
    */
   private ApkCacheManager(Context context) {
      appContext = context;
      dirTimestamps = new ConcurrentHashMap<>();
      apkInfoMap = new ConcurrentHashMap<>();
      apkFilter = new ApkFileFilter(this);
      cacheDir = AppStorage.getCacheDirectory();
      pendingApkPaths = new ArrayList<>();
      listeners = new ArrayList<>();
      apkGroups = new ArrayList<>();
      scanFolders = new ArrayList<>();
      externalStoragePath = Environment.getExternalStorageDirectory()
         .getAbsolutePath();

      // When storage is unavailable the cache File objects stay null. The has…CacheFile and
      // create…CacheFile methods build them later on demand.
      if (isStorageAvailable()) {
         FileUtils.createDirectory(cacheDir);
         packageCacheFile = new File(cacheDir + "LOCAL_PACKAGE_CACHE");
         fileCacheFile = new File(cacheDir + "LOCAL_FILE_CACHE");
         dirCacheFile = new File(cacheDir + "LOCAL_DIR_CACHE");
      }

      LowPriorityTaskQueue.execute(new ApkCacheLoadTask(this));
   }

   /**
    * Lazily creates the singleton from the application context of the first non-null context.
    * Until then, a call with a null context returns null.
    */
   public static synchronized ApkCacheManager getInstance(Context context) {
      if (instance == null && context != null) {
         instance = new ApkCacheManager(context.getApplicationContext());
      }
      return instance;
   }

   /**
    * forceScan asks for a full scan even when the cache is valid. ignoreDirCache skips the
    * incremental path. clearChecked unchecks every APK before the scan starts.
    */
   public void scan(boolean forceScan, boolean ignoreDirCache, boolean clearChecked) {
      // isStorageAvailable also resets the in-memory cache and reports onFinished when it fails,
      // so only the busy indicator is cleared here.
      if (!isStorageAvailable()) {
         notifyLoadingChanged(false);
      } else if (scanRunning.compareAndSet(false, true)) {
         AppGrouper.markDamaged = true;
         if (clearChecked) {
            clearSelection();
         }

         cancelled.set(false);
         notifyLoadingChanged(true);
         // Reads the disk caches on the first call only. On every call that is not cancelled, it
         // prunes APKs whose files are gone and regroups.
         loadCache();
         boolean needFullScan = forceScan || !cacheValid;
         this.needFullScan.set(needFullScan);
         long lastScanedTime = AppPrefs.getInstance(appContext).getLastScanedTime();
         // A scan that is not forced still runs when more than one hour has passed. For example, a
         // last scan at 10:00 and a call at 11:00:01 gives a gap of 3600001 ms, which is over the
         // limit.
         boolean checkExpire = System.currentTimeMillis() - lastScanedTime > 3600000L;

         if (this.needFullScan.get() || checkExpire) {
            notifyScanStateChanged(this.needFullScan.get());
            scanning.set(true);
            dirtyDirs = false;
            dirtyApks = false;
            // The incremental path needs a non-empty folder timestamp map. Otherwise every folder
            // of both volumes is walked and its timestamp recorded.
            if (hasDirCache && !ignoreDirCache) {
               scanApkFiles();
            } else {
               findAnotherSdcard();
               // Collects the top-level folders before the walk, because publishDirProgress
               // divides by their count.
               collectScanFolders();
               scanFolderRecursive(externalStoragePath, false);
               if (!TextUtils.isEmpty(anotherSdPath)) {
                  scanFolderRecursive(anotherSdPath, false);
               }
            }

            AppPrefs.getInstance(appContext).setLastScanedTime(System.currentTimeMillis());
            // Traversal is over, but the loader task may still be turning queued paths into
            // entries. The loop below sleeps 10 ms at a time until parsing is false, and it logs
            // an interrupt without stopping.
            scanning.set(false);

            // wait until all queued apk files are parsed
            while (parsing.get()) {
               try {
                  Thread.sleep(10L);
               }
               catch (InterruptedException e) {
                  Logger.error(e);
               }
            }

            sortApks();
            // Clears the full-scan flag only if it is still set, and tells listeners that the
            // progress bar may hide.
            if (this.needFullScan.compareAndSet(true, false)) {
               notifyScanStateChanged(this.needFullScan.get());
            }

            // A cancelled scan keeps its dirty flags and skips the write-back, so a partial walk
            // is not saved as the folder cache.
            if (!cancelled.get()) {
               saveDirtyCaches();
            }
         }

         // Resets the remembered progress so a later re-show does not start from this scan's last
         // value.
         lastProgressPath = "";
         lastProgress = 0;
         notifyLoadingChanged(false);
         scanRunning.set(false);
      } else {
         // A forced request during a running scan starts no new scan. It only makes sure the
         // full-scan flag is set.
         if (forceScan) {
            if (this.needFullScan.compareAndSet(
               false, true) || this.needFullScan.get()) {

               // While traversal is still running, listeners are told again that a scan and
               // loading are in progress and get the last progress value. Groups are re-sent only
               // if the first group holds at least one item.
               if (scanning.get()) {
                  Logger.debug("==  如果已经在扫描，只是进度条不可见，这个时候按重新扫描，让进度条可见");

                  notifyScanStateChanged(true);
                  notifyLoadingChanged(true);
                  if (apkGroups != null
                     && apkGroups.size() > 0
                     && ((SortableItemList)apkGroups
                     .get(0)).getItems()
                     .size() > 0) {
                     refreshGroups();
                  }

                  notifyProgress(lastProgress, lastProgressPath);
               }
            }
         }
      }
   }

   /**
    * Sets anotherSdPath to the second storage root, or null when there is none. The two volume
    * paths are compared with the primary root plus a trailing slash. For example, with a primary
    * root of /storage/emulated/0 and paths {"/storage/emulated/0/", "/storage/card/"}, the second
    * path is picked.
    */
   private void findAnotherSdcard() {
      anotherSdPath = null;

      if (DeviceInfo.supportsStorageVolumes()) {
        String [] path = AppStorage.getStorageVolumePaths(appContext.getSystemService(Context.STORAGE_SERVICE));

         Logger.debug("===== sdcardPath:" + path[0] + " internalPath:" + path[1] + " mSdPath:" + externalStoragePath + " ExternalStorageDirectory:" + AppStorage.getStorageRoot());
         try {
            // If one path contains the other and the contained one is the primary root, both refer
            // to the same volume, so there is no second root. Any exception during the
            // comparisons, such as a null entry, also leaves it null.
            if ((path[0].contains(path[1]) && path[1].equals(externalStoragePath + "/")) || (path[1].contains(path[0])
               && path[0].equals(externalStoragePath + "/"))) {
               anotherSdPath = null;
            } else if (path[0].equals(externalStoragePath + "/")) {
               anotherSdPath = path[1];
            } else if (path[1].equals(externalStoragePath + "/")) {
               anotherSdPath = path[0];
            }
         }
         catch (Exception e) {
            anotherSdPath = null;
         }
      }

      Logger.debug("===== sdcardPath mAnotherSdPath:" + anotherSdPath);
   }

   /**
    * Reports false, after resetting the cache state and notifying onFinished, when no storage
    * volume path is known. On devices without volume support it does the same when the SD card is
    * unavailable and the primary path is not empty.
    */
   private boolean isStorageAvailable() {
      if (DeviceInfo.supportsStorageVolumes()) {
         String [] path = AppStorage.getStorageVolumePaths(appContext.getSystemService(Context.STORAGE_SERVICE));

         if (path[0] == null && path[1] == null) {
            resetState();
            notifyScanComplete();
            return false;
         }

      } else {
         if (!AppStorage.isSdCardAvailable() && !TextUtils.isEmpty(externalStoragePath)) {
            resetState();
            notifyScanComplete();
            return false;
         }

      }
      return true;
   }

   /**
    * Sets the flag that the scan loops and loadCache check between steps, then queues a stop task
    * on the low-priority queue.
    */
   public void cancelScan() {
      cancelled.set(true);
      LowPriorityTaskQueue.execute(new ScanStopTask(this));
   }

   /**
    * Empties both maps and clears the load flags, so the next loadCache reads from disk again.
    */
   private void resetState() {
      cacheLoaded = false;
      cacheValid = false;
      hasDirCache = false;
      if (dirTimestamps != null) {
         dirTimestamps.clear();
      }
      if (apkInfoMap != null) {
         apkInfoMap.clear();
      }
   }

   // The cache dir is usable when creating or deleting a test file in it changes its modification time.
   private boolean isCacheDirWritable() {
      // Creating the file when it is missing, or deleting it when present, must succeed and must
      // change the directory's lastModified. If the time is unchanged, or any exception occurs,
      // the result is false.
      boolean result = true;
      try {
         File cacheDirectory = new File(cacheDir);
         if (!cacheDirectory.exists()
            || !cacheDirectory.isDirectory()) {
            return false;
         }

         long lastModifiedTime =
            cacheDirectory.lastModified();
         File testFile = new File(cacheDir
            + TEST_FILE_NAME);

         if (testFile.exists()) {
            result &= testFile.delete();
         } else {
            result &= testFile.createNewFile();
         }
         if (result) {
            if (lastModifiedTime == cacheDirectory
               .lastModified()) {
               result &= false;
            } else {
               result &= true;
            }
         }
      } catch (Exception e) {
         Logger.error(e);
         result &= false;
      }
      return result;
   }

   /**
    * Works on a copy of the values taken under the map's monitor, then removes each entry whose
    * file no longer exists and marks the package cache dirty.
    */
   private void removeMissingApks() {
      List apks;
      try {
         synchronized (apkInfoMap) {
            apks = new ArrayList<>(apkInfoMap.values());
         }
      }
      catch (Exception e) {
         apks = new ArrayList<>();
      }

      for (int i = 0; i < apks.size(); i++) {
         LocalApkInfo apk = (LocalApkInfo)apks.get(i);
         String apkPath = apk.getApkPath();
         File file = new File(apkPath);

         Logger.debug("checkApkIsExist apkPath:" + apkPath + " file.exists():" + file.exists());
         if (!file.exists()) {
            apkInfoMap.remove(apkPath);
            dirtyApks = true;
         }
      }
   }

   /**
    * The three has…CacheFile checks rebuild their File object when the constructor left it null.
    * They report true only for an existing regular file.
    */
   private boolean hasPackageCacheFile() {
      if (packageCacheFile == null) {
         packageCacheFile = new File(cacheDir + "LOCAL_PACKAGE_CACHE");
      }
      return packageCacheFile.exists() && packageCacheFile.isFile();
   }

   private boolean hasFileCacheFile() {
      if (fileCacheFile == null) {
         fileCacheFile = new File(cacheDir + "LOCAL_FILE_CACHE");
      }
      return fileCacheFile.exists() && fileCacheFile.isFile();
   }

   private boolean hasDirCacheFile() {
      if (dirCacheFile == null) {
         dirCacheFile = new File(cacheDir + "LOCAL_DIR_CACHE");
      }
      return dirCacheFile.exists() && dirCacheFile.isFile();
   }

   /**
    * Deletes any existing file first. It returns false when createNewFile fails or throws
    * IOException, and in that case saveDirtyCaches skips the write.
    */
   private boolean createPackageCacheFile() {
      boolean result = false;
      if (packageCacheFile == null) {
         packageCacheFile = new File(cacheDir + "LOCAL_PACKAGE_CACHE");
      }
      try {
         if (packageCacheFile.exists()) {
            packageCacheFile.delete();
         }
         result = packageCacheFile.createNewFile();
      } catch (IOException e) {
         Logger.error(e);
      }
      return result;
   }

   private boolean createDirCacheFile() {
      boolean result = false;
      if (dirCacheFile == null) {
         dirCacheFile = new File(cacheDir + "LOCAL_DIR_CACHE");
      }
      try {
         if (dirCacheFile.exists()) {
            dirCacheFile.delete();
         }
         result = dirCacheFile.createNewFile();
      } catch (IOException e) {
         Logger.error(e);
      }
      return result;
   }

   /**
    * Runs under cacheLock. The package cache file is preferred and the file cache is the fallback.
    * The folder cache is read only when the package data was valid and the cache directory passes
    * the write test.
    */
   final void loadCache() {
      synchronized (cacheLock) {
         if (!cacheLoaded) {
            resetState();
            if (hasPackageCacheFile()) {
               cacheValid = readPackageCache(packageCacheFile);
            } else if (hasFileCacheFile()) {
               cacheValid = readPackageCache(fileCacheFile);
            } else {
               cacheValid = false;
            }

            if (cacheValid) {
               if (isCacheDirWritable() && hasDirCacheFile()) {
                  readDirCache();
               }

               // The incremental scan is enabled only when at least one folder timestamp was
               // loaded.
               if (dirTimestamps != null && dirTimestamps.size() > 0) {
                  hasDirCache = true;
               }
            }

            cacheLoaded = true;
         }

         // Runs on every call, even after the first load, so each scan starts from entries whose
         // files still exist.
         if (!cancelled.get()) {
            removeMissingApks();
            sortApks();
         }
      }
   }

   // Package cache format: {"DATA": [[path, name, package, versionName, versionCode, size, headLetter, time, damaged], ...]}
   private boolean readPackageCache(File cacheFile) {
      // Returns true for empty content or for a null DATA value, with nothing loaded. Any
      // exception, such as a missing DATA key or bad JSON, clears the map, deletes the file and
      // returns false, which makes the next scan a full one.
      FileReader fileReader = null;
      StringBuilder sb = new StringBuilder();
      char[] buffer;
      boolean isLowerVersionNeedLoadCache;
      try {
          fileReader = new FileReader(cacheFile);
          buffer = new char[4096];
        int readCount;
        while (-1 != (readCount = fileReader.read(buffer))) {
          sb.append(buffer, 0, readCount);
        }

        String content = sb.toString();
        if (!StringUtils.isEmpty(content)) {
           JSONObject cacheObject = new JSONObject(content);
           String dataStr = cacheObject.getString("DATA");

           if (!StringUtils.isEmpty(dataStr) && !"null".equals(dataStr)) {
              JSONArray cacheArray = new JSONArray(dataStr);
              // The stored mark is compared with 5210. While it is below that, entries whose head
              // letter starts with "#" get it recomputed from the app name.
              isLowerVersionNeedLoadCache =
                 AppPrefs.getInstance(appContext)
                    .getLowerVersionPackageCacheMark() < 5210;
              for (int i = 0; i < cacheArray.length(); i++) {
                 JSONArray apkData = cacheArray.getJSONArray(i);
                 String apkPath = apkData.optString(0);

                 // Entries whose APK file no longer exists are dropped while loading, so they
                 // never reach the map.
                 if (apkPath != null && FileUtils.exists(apkPath)) {
                    LocalApkInfo apkInfo = new LocalApkInfo();
                    apkInfo.setApkPath(apkPath);
                    apkInfo.setAppName(apkData.optString(1));
                    apkInfo.setPackageName(apkData.optString(2));
                    apkInfo.setVersionName(apkData.optString(3));
                    apkInfo.setVersionCode(apkData.optInt(4));
                    apkInfo.setModifiedTime(apkData.optInt(5));
                    String headLetter = apkData.optString(6);
                    Logger.debug(" AppName" + apkData.optString(1) + " headLetter:" + headLetter + " isLowerVersionNeedLoadCache" + isLowerVersionNeedLoadCache);
                    if (isLowerVersionNeedLoadCache && headLetter.startsWith("#")) {
                       headLetter =
                          StringUtils.getHeadLetter(apkData.optString(1), true, null);
                       Logger.debug(" AppName" + apkData.optString(1) + " headLetter222:" + headLetter + " isLowerVersionNeedLoadCache" + isLowerVersionNeedLoadCache);
                       // A recomputed letter that no longer starts with "#" marks the package
                       // cache dirty, so the corrected letter is written back.
                       if (!headLetter.startsWith("#")) {
                          dirtyApks = true;
                       }
                    }

                    apkInfo.setHeadLetter(headLetter);
                    apkInfo.setCreateTime(apkData.optLong(7));
                    apkInfo.setDamaged(apkData.optBoolean(8));
                    apkInfoMap.put(apkInfo.getApkPath(), apkInfo);
                 }
              }

              // Stores the current version code as the new mark, so the recompute runs only once,
              // and then saves at once if no scan is in progress.
              if (isLowerVersionNeedLoadCache) {
                 int versionCode = MarketApplication.getVersionCode();
                 AppPrefs.getInstance(appContext)
                    .setLowerVersionPackageCacheMark(versionCode);
                 notifyIfReady();
              }
           }
        }
         return true;
      } catch (Exception e) {
         apkInfoMap.clear();
         cacheFile.delete();
         Logger.error(e);
         return false;
      } finally {
         if (fileReader != null) {
            try {
               fileReader.close();
            } catch (IOException e) {
               Logger.error(e);
            }
         }
      }
   }

   // Directory cache format: one "path:lastModified" per line.
   private boolean readDirCache() {
      // Each "path:time" line is split on ":", and only lines with exactly two parts are kept. A
      // path that contains a colon gives more parts and is skipped. A time that cannot be parsed
      // throws, which clears the map, deletes the file and returns false.
      BufferedReader bufferedReader = null;
      try {
         try {
            bufferedReader =
               new BufferedReader(new FileReader(dirCacheFile));
            while (true) {
               String line = bufferedReader.readLine();
               if (line == null) {
                  return true;
               }

               String[] dirData = line.split(":");
               if (dirData.length == 2) {
                  dirTimestamps.put(dirData[0],
                     Long.valueOf(dirData[1]));
                  // Each loaded entry marks the folder cache dirty, so it is rewritten at the next
                  // save even when nothing changed.
                  dirtyDirs = true;
               }
            }
         }
         catch (Exception e) {
            dirTimestamps.clear();
            dirCacheFile.delete();
            Logger.error(e);
            return false;
         }
      } finally {
         if (bufferedReader != null) {
            try {
               bufferedReader.close();
            }
            catch (IOException e) {
               Logger.error(e);
            }
         }
      }
   }

   /**
    * The saving flag is set for the whole call. While it is set, notifyIfReady will save even
    * during a scan.
    */
   private void saveDirtyCaches() {
      saving.set(true);
      synchronized (cacheLock) {
         // The package file is rewritten only when APK data changed and the file exists or could
         // be created. A successful write also marks the cache valid for later scans.
         if (dirtyApks && (hasPackageCacheFile() || createPackageCacheFile())) {
            writePackageCache();
            cacheValid = true;
            dirtyApks = false;
         }

         // The folder cache also requires the cache directory to pass the create-or-delete write
         // test.
         if (dirtyDirs && isCacheDirWritable() && (hasDirCacheFile() || createDirCacheFile())) {
            writeDirCache();
            hasDirCache = true;
            dirtyDirs = false;
         }
      }
      saving.set(false);
   }

   /**
    * Writes the map as {"DATA": [[nine fields], ...]} from a snapshot taken under the map's
    * monitor. Errors are only logged, so a failed write can leave a partial file behind.
    */
   private void writePackageCache() {
      FileWriter fileWriter = null;
      try {
         fileWriter = new FileWriter(packageCacheFile);
          JSONObject cacheObject = new JSONObject();
          JSONArray cacheArray = new JSONArray();
          ArrayList apks;
          synchronized (apkInfoMap) {
            apks = new ArrayList<>(apkInfoMap.values());
          }

          for (int i = 0; i < apks.size(); i++) {
            LocalApkInfo apkInfo = (LocalApkInfo) apks.get(i);
            JSONArray apkData = new JSONArray();
            apkData.put(0, apkInfo.getApkPath());
            apkData.put(1, apkInfo.getAppName());
            apkData.put(2, apkInfo.getPackageName());
            apkData.put(3, apkInfo.getVersionName());
            apkData.put(4, apkInfo.getVersionCode());
            apkData.put(5, apkInfo.getFileSize());
            apkData.put(6, apkInfo.getHeadLetter());
            apkData.put(7, apkInfo.getCreateTime());
            apkData.put(8, apkInfo.isDamaged());
            cacheArray.put(apkData);
          }

          cacheObject.put("DATA", cacheArray);
          fileWriter.write(cacheObject.toString());
          fileWriter.flush();
          return;
        }
         catch (Exception e) {
            Logger.error(e);
        return;
      } finally {
        if (fileWriter != null) {
          try {
            fileWriter.flush();
            fileWriter.close();
          }
          catch (IOException e) {
            Logger.error(e);
          }
        }
      }
   }

   /**
    * Copies the timestamp map under its monitor and writes "path:time" lines ending in CRLF. It
    * flushes every 1000 lines: 2500 entries give two writes of 1000 lines and a final write of
    * 500.
    */
   private void writeDirCache() {
      FileWriter fileWriter = null;
      try {
         fileWriter = new FileWriter(dirCacheFile);

        Map dirTimestamps;
         synchronized (this.dirTimestamps) {
            dirTimestamps =
               new HashMap<>(this.dirTimestamps);
          }

          Set dirs = dirTimestamps.entrySet();
          StringBuilder stringBuilder = new StringBuilder();
          Iterator iterator = dirs.iterator();
          int lineCount = 0;
          while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator
               .next();
            stringBuilder.append((String) entry.getKey());
            stringBuilder.append(":");
            stringBuilder.append(entry.getValue());
            stringBuilder.append("\r\n");
            if (++lineCount == 1000) {
              fileWriter.write(stringBuilder.toString());
              fileWriter.flush();
              stringBuilder.setLength(0);
              lineCount = 0;
            }
          }

          fileWriter.write(stringBuilder.toString());
          fileWriter.flush();
          return;
        }
         catch (Throwable e) {
            Logger.error(e);
        return;
      } finally {
        if (fileWriter != null) {
          try {
            fileWriter.flush();
            fileWriter.close();
            return;
          }
          catch (IOException e) {
            Logger.error(e);
          }
        }
      }
   }

   // Rescans only the cached directories whose modification time changed.
   private void scanApkFiles() {
      // Incremental scan in three passes: compare each cached folder's time with disk, drop
      // folders that have vanished, then rescan the changed ones. Each pass returns early when
      // cancelled.
      ArrayList dirsToScan = new ArrayList<>();
      ArrayList missingDirs = new ArrayList<>();
      Long externalStorageDirTimestamp = (Long)dirTimestamps.get(externalStoragePath);

      // Seeds the primary root with -1, so its real time differs and the root is queued for a
      // rescan in the first pass.
      if (externalStorageDirTimestamp == null) {
          externalStorageDirTimestamp = -1L;
          dirTimestamps.put(externalStoragePath, externalStorageDirTimestamp);
          dirtyDirs = true;
      }

      File externalStorage = new File(externalStoragePath);

      // A root that reports 0 or -1 cannot be compared by time, so its direct children are checked
      // right away.
      if (externalStorage.exists() && (externalStorage.lastModified() == 0 || externalStorage.lastModified() == -1)) {
         scanFolder(externalStorage);
      }

        // Iterates over a copy, because scanFolder adds entries to the live map while the passes
        // run.
        Map dirTimestamps;
      synchronized (this.dirTimestamps) {
        dirTimestamps = new HashMap<>(this.dirTimestamps);
      }

      int totalDirs = dirTimestamps.size();
      Set entries = dirTimestamps.entrySet();
      int dirIndex = 0;
      Iterator iterator = entries.iterator();
      while (iterator.hasNext()) {
        if (cancelled.get()) {
            return;
        }
        Map.Entry dirEntry = (Map.Entry) iterator.next();

        File dir = new File((String) dirEntry.getKey());
        // First pass. For example, the 45th of 90 folders with weight 90 and offset 0 publishes
        // 45.
        publishProgress(dir.getPath(), ++dirIndex, totalDirs, PROGRESS_WEIGHT_FOR_SCAN, 0);

        if (dir.exists()) {
            if (dir.lastModified() != (Long) dirEntry.getValue()) {
             dirsToScan.add(dirEntry.getKey());
          }
        } else {
            missingDirs.add(dirEntry.getKey());
        }
      }

      Iterator missingDirIterator = missingDirs.iterator();
      while (missingDirIterator.hasNext()) {
        String missingDir = (String) missingDirIterator.next();
        if (cancelled.get()) {
            return;
        }
        this.dirTimestamps.remove(missingDir);
        dirtyDirs = true;
      }

      int totalDirsToScan = dirsToScan.size();
      Iterator dirsToScanIterator = dirsToScan.iterator();
      int scannedDirs = 0;
      while (dirsToScanIterator.hasNext()) {
        String dirPath = (String) dirsToScanIterator.next();
        if (cancelled.get()) {
            return;
        }
        File dirToScan = new File(dirPath);
        // Second pass. For example, the 3rd of 6 changed folders with weight 10 and offset 90
        // publishes 95.
        publishProgress(dirToScan.getPath(), ++scannedDirs, totalDirsToScan, PROGRESS_WEIGHT_FOR_PARSE, PROGRESS_WEIGHT_FOR_SCAN);
        // Records the new time before the folder is scanned, so a later incremental scan sees it
        // as unchanged.
        this.dirTimestamps.put(dirPath, dirToScan.lastModified());
        dirtyDirs = true;
        scanFolder(dirToScan);
      }

      if (dirsToScan.size() == 0 && missingDirs.size() == 0) {
         return;
      }
   }

   /**
    * Looks only at the immediate children that apkFilter lets through. Subfolders that already
    * have a timestamp are skipped, because their own entry covers them. New subfolders are walked
    * in full, and files not already in the map are queued.
    */
   private void scanFolder(File folder) {
      if (folder.isAbsolute()) {
         File[] files = folder.listFiles(apkFilter);
         if (files != null) {
            for (int i = 0; i < files.length && !cancelled.get(); ++i) {
               String path = files[i].getPath();
               if (files[i].isDirectory()) {
                  if (dirTimestamps.get(path) == null) {
                     scanFolderRecursive(path, true);
                  }
               } else if (apkInfoMap.get(path) == null) {
                  queueApkPath(path);
               }
            }
         }
      }
   }

   /**
    * Records the folder's time, then recurses into every subfolder and queues files not yet in the
    * map, stopping between entries once cancelled. Exceptions are dropped, and other Throwables
    * are logged.
    */
   private void scanFolderRecursive(String folderPath, boolean noPublishProgress) {
      try {
         try {
            File folder = new File(folderPath);
            dirTimestamps.put(folder.getPath(), folder.lastModified());
            dirtyDirs = true;
            File[] files = folder.listFiles(apkFilter);

            if (files != null) {
               for (int i = 0; i < files.length && !cancelled.get(); ++i) {
                  String filePath = files[i].getPath();
                  if (files[i].isDirectory()) {
                     scanFolderRecursive(filePath, noPublishProgress);
                  } else if (apkInfoMap.get(filePath) == null) {
                     queueApkPath(filePath);
                  }

                  // Full scans publish progress per entry. Walks started from scanFolder pass true
                  // and stay silent.
                  if (!noPublishProgress) {
                     publishDirProgress(filePath);
                  }
               }
            }
         }
         catch (Exception e) {
         }
      } catch (Throwable throwable) {
         Logger.error(throwable);
      }
   }

   /**
    * Gathers the top-level folders of the primary root, and then of the second root when there is
    * one. Their count and order drive publishDirProgress.
    */
   private void collectScanFolders() {
      File[] rootFiles = (new File(externalStoragePath)).listFiles(apkFilter);
      scanFolders.clear();
      if (rootFiles != null) {
         for (int i = 0; i < rootFiles.length; ++i) {
            if (rootFiles[i].isDirectory()) {
               scanFolders.add(rootFiles[i].getPath());
            }
         }
      }

      if (!TextUtils.isEmpty(anotherSdPath)) {
         rootFiles = (new File(anotherSdPath)).listFiles(apkFilter);
         if (rootFiles != null) {
            for (int i = 0; i < rootFiles.length; ++i) {
               if (rootFiles[i].isDirectory()) {
                  scanFolders.add(rootFiles[i].getPath());
               }
            }
         }
      }
   }

   /**
    * Adds the path once. The loader task is started only by the caller whose compare-and-set turns
    * parsing from false to true, so calls made while it runs just add to the queue.
    */
   private void queueApkPath(String apkPath) {
      boolean shouldStartParse = false;
    boolean parseRunning;

      synchronized (pendingApkPaths) {
         if (!pendingApkPaths.contains(apkPath)) {
            pendingApkPaths.add(apkPath);
         }

         if (pendingApkPaths.size() > 0) {
            shouldStartParse = true;
         }
      }

      if (shouldStartParse) {
         parseRunning = parsing.compareAndSet(false, true);
         if (parseRunning) {
            startParseTask();
         }
      }
   }

   private void startParseTask() {
      LowPriorityTaskQueue.execute(new ApkInfoLoaderTask(this));
   }

   /**
    * Returns null when the path is not an existing .apk file, when parseApkResource cannot produce
    * label info for a readable archive, or when any step throws before setInstalled(true).
    */
   final LocalApkInfo loadApkInfo(String apkPath) {
      LocalApkInfo apkInfo = null;
      LocalApkInfo result = new LocalApkInfo();
      Logger.debug("loadApkInfo FileUtils.exists(path):" + FileUtils.exists(apkPath) + " path:" + apkPath);

      if (FileUtils.exists(apkPath) && isValidApkFile(apkPath)) {
        try {
          result.setApkPath(apkPath);
          File apkFile = new File(apkPath);

          // The file length is stored through setModifiedTime and the file's lastModified through
          // setCreateTime.
          result.setModifiedTime((int) apkFile.length());
          result.setCreateTime(apkFile.lastModified());
          PackageManager packageManager = appContext.getPackageManager();
          // An archive that the package manager cannot read becomes an entry marked as damaged,
          // named after the file without its extension.
          PackageInfo packageInfo = packageManager.getPackageArchiveInfo(result.getApkPath(), PackageManager.GET_ACTIVITIES);

          if (packageInfo != null) {
            result.setVersionCode(packageInfo.versionCode);
            if (packageInfo.versionName != null) {
              result.setVersionName(packageInfo.versionName);
            } else {
              result.setVersionName("new");
            }

            result.setPackageName(packageInfo.packageName);
            result.setAppName(packageInfo.packageName);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            result.setApplicationInfo(appInfo);

            if (appInfo != null) {
              // Pointing both source paths at the archive lets resources be loaded from the
              // uninstalled file.
              appInfo.sourceDir = apkPath;
              appInfo.publicSourceDir = apkPath;
              Object parsedApk = parseApkResource(appContext, apkPath, false);
              if (!(parsedApk instanceof LocalApkInfo)) {
                return null;
              }

              result.setAppName(((LocalApkInfo) parsedApk).getAppName());
            }

            result.setDamaged(false);
          } else {
            result.setAppName(FileUtils.getFileNameWithoutExtension(apkPath));
            result.setVersionName(appContext.getString(R.string.unknown));
            result.setPackageName(SizeFormatter.UNKNOWN);
            result.setDamaged(true);
          }

          // Uses at most the first four characters of the trimmed name. For example, "
          // Calculator" becomes "Calc" before getHeadLetter is applied.
          int headLength = result.getAppName().trim().length() > 4 ? 4 : result.getAppName().trim().length();
          String headLetter = result.getAppName().trim().substring(0, headLength);
          headLetter = StringUtils.getHeadLetter(headLetter, true, null);
          result.setHeadLetter(headLetter);
          result.setInstalled(true);
        } catch (Exception e) {
            Logger.error(e);
        }

         apkInfo = result.isInstalled() ? result : null;
      }
      return apkInfo;
   }

   // Parses an apk through the hidden PackageParser; returns its label info, or its icon when getIconOnly is set.
   public static Object parseApkResource(Context context, String apkPath, boolean getIconOnly) {
      Object icon = null;
      try {
         Class packageParserClass = Class.forName("android.content.pm.PackageParser");

         Object packageParser;
         Object packageObject;
         // Two reflective signatures of PackageParser.parsePackage are used, chosen by
         // DeviceInfo.hasNewPackageParser(). Any reflection failure is logged and null is
         // returned.
         if (DeviceInfo.hasNewPackageParser()) {
            packageParser = packageParserClass.getConstructor().newInstance();
            Method parsePackageMethod =
            packageParserClass.getDeclaredMethod("parsePackage", File.class, Integer.TYPE);
            parsePackageMethod.setAccessible(true);
            packageObject = parsePackageMethod.invoke(packageParser, new File(apkPath), 0);
         } else {
            packageParser = packageParserClass.getConstructor(String.class).newInstance(apkPath);
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Method parsePackageMethod =
            packageParserClass.getDeclaredMethod("parsePackage",
               File.class, String.class, DisplayMetrics.class, Integer.TYPE);
            packageObject = parsePackageMethod.invoke(packageParser, new File(apkPath), apkPath, metrics, 0);
         }

         if (packageObject != null) {
            Class packageClass = packageObject.getClass();

            if (packageClass != null) {
              // Builds a Resources object over an AssetManager that points at the archive, so
              // label and icon IDs from the archive can be resolved.
              ApplicationInfo appInfo = (ApplicationInfo) packageClass.getDeclaredField("applicationInfo").get(packageObject);
              Class assetManagerClass = Class.forName("android.content.res.AssetManager");
              Object assetManager = assetManagerClass.getConstructor().newInstance();
              assetManagerClass.getDeclaredMethod("addAssetPath", new Class[] {String.class}).invoke(assetManager, apkPath);

              Resources res = context.getResources();
              Resources apkRes = (Resources.class.getConstructor(
                 new Class[] {assetManager.getClass(), res.getDisplayMetrics().getClass(),
                 res.getConfiguration()
                    .getClass()}).newInstance(
                 new Object[] {assetManager, res.getDisplayMetrics(),res.getConfiguration()}));

              if (!getIconOnly) {
                LocalApkInfo apkInfo = new LocalApkInfo();
                CharSequence appName = null;
                // The name is the label resource if present, then the non-localized label, then
                // the package name.
                if (appInfo.labelRes != 0) {
                  appName = apkRes.getText(appInfo.labelRes);
                }

                if (appName == null) {
                  if (appInfo.nonLocalizedLabel != null) {
                    appName = appInfo.nonLocalizedLabel;
                  } else {
                    appName = appInfo.packageName;
                  }
                }

                apkInfo.setAppName(appName.toString());
                apkInfo.setVersionCode((Integer)packageClass.getDeclaredField("mVersionCode").get(packageObject));
                apkInfo.setVersionName((String)packageClass.getDeclaredField("mVersionName").get(packageObject));
                apkInfo.setPackageName(appInfo.packageName);
                icon = apkInfo;
              } else {
                if (appInfo.icon != 0) {
                  try {
                    File apkFile = new File(apkPath);
                    // The icon cache name is the path's hash followed by the file's lastModified.
                    // deleteApkFile rebuilds the same name to remove it.
                    String apkFileName =
                       String.valueOf(apkPath.hashCode())
                          + apkFile.lastModified();
                    Drawable appIcon = apkRes.getDrawable(appInfo.icon);
                    File iconFile =
                       new File(AppStorage.getManageDirectory(context) + apkFileName + ".tmp");

                    // Writes a PNG to a .tmp file, then renames it, so a finished icon file only
                    // appears after a complete write. An existing icon file is not rewritten.
                    if (appIcon != null && !iconFile.exists()) {
                      FileOutputStream fos = new FileOutputStream(iconFile);
                      try {
                        Bitmap bitmapIcon = ((BitmapDrawable) appIcon).getBitmap();
                        bitmapIcon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                      } finally {
                        fos.close();
                      }
                      iconFile.renameTo(new File(AppStorage.getManageDirectory(context) + apkFileName));
                    }
                    icon = appIcon;
                  }
                  catch (OutOfMemoryError e) {
                      Logger.error(e);

                  }
                  catch (Exception e) {
                       Logger.error(e);
                  }
                }
              }
            }
         }
      }
      catch (Exception e) {
          Logger.error(e);
      }

      return icon;
   }

   /**
    * Publishes only during a full scan and at most once per 10 ms. The value is completed divided
    * by total, times the weight, plus the offset.
    */
   private void publishProgress(String currentPath, int completed, int total, int weight, int offset) {
      if (needFullScan.get() && shouldPublishProgress()) {
         float ratio = (float) completed / total;
         notifyProgress((int) (ratio * weight) + offset, currentPath);
      }
   }

   /**
    * Finds the first top-level folder that contains the path and reports its position. For
    * example, with 4 folders and a path under the 3rd, it reports 3 / 4 × 100 = 75.
    */
   private void publishDirProgress(String filePath) {
      if (!needFullScan.get() || !shouldPublishProgress()) {

      } else {
		  int folderCount;
	        folderCount = scanFolders.size();
	        for (int i = 0; i < folderCount; ++i) {
	           if (filePath.startsWith((String) scanFolders.get(i) + "/")) {
	              notifyProgress((int) ((float) (i + 1) / folderCount * MAX_PROGRESS), filePath);
	              return;
	           }
	        }

      }
   }

   /**
    * Allows one update once more than 10 ms have passed since the last allowed one, and records
    * the time of each allowed call.
    */
   private boolean shouldPublishProgress() {
      long currentTimeMillis = System.currentTimeMillis();

      if (currentTimeMillis - lastProgressTime > 10L) {
         lastProgressTime = currentTimeMillis;
         return true;
      }

      return false;
   }

   /**
    * Until getGroupedApks has enabled grouping, every new APK sends a single "#" group of all
    * entries. After that, the APK is grouped alone and merged into an equal existing group, or
    * added as a new group.
    */
   void groupApk(LocalApkInfo newApk) {
      if (!groupingEnabled.get()) {
         notifyGroupsUpdated(buildDefaultGroups());
         return;
      }

      int sortBy = AppPrefs.getInstance(appContext).getApkSortBy();
      List apkList = new ArrayList();
      apkList.add(newApk);
      List groups = groupApksByType(sortBy, apkList);

      if (groups != null && groups.size() > 0) {
        SortableItemList group = (SortableItemList) groups.get(0);
        synchronized (apkGroups) {
          boolean merged = false;
          if (apkGroups.size() != 0) {
            for (int i = 0; i < apkGroups.size(); ++i) {
              SortableItemList existingGroup = (SortableItemList) apkGroups.get(i);
              try {
                   if (group.equals(existingGroup)) {
                      existingGroup.insertItem(group.getItems().get(0), -1);
                      // Items are sorted twice, with the static mode set to 5 and then to 0. An
                      // exception while merging into one group is ignored, and the next group is
                      // tried.
                      setSortMode(5);
                      Collections.sort(existingGroup.getItems());
                      setSortMode(0);
                      Collections.sort(existingGroup.getItems());
                      merged = true;
                      break;
                   }
              }
              catch (Exception e) {

              }
            }

            if (!merged) {
              apkGroups.add(group);
              // A group with no match is appended, and the group list is re-sorted with the sort
              // key taken from preferences.
              Collections.sort(apkGroups, new ThreadInfoComparator(this, sortBy));
            }

          } else {
            apkGroups.add(group);
          }
        }

         notifyGroupsUpdated(new ArrayList(apkGroups));
      }
   }

   /**
    * One group named "#" holding a snapshot of every entry. It is used while grouping is not
    * enabled.
    */
   private List buildDefaultGroups() {
      List apks;
      synchronized (apkInfoMap) {
         apks = new ArrayList<>(apkInfoMap.values());
      }

      List result = new ArrayList<>();
      SortableItemList group = new SortableItemList();
      group.setName("#");
      group.setItems(apks);
      result.add(group);
      return result;
   }

   /**
    * Rebuilds the groups from the whole map with the saved sort key, replaces the list, and sends
    * a copy to onAdded under the group list's lock.
    */
   public void sortApks() {
      Logger.debug("== sortApk");
      int sortBy = AppPrefs.getInstance(appContext).getApkSortBy();
      List groups = getGroupedApks(sortBy);
      synchronized (apkGroups) {
        apkGroups.clear();
        if (groups != null) {
          apkGroups.addAll(groups);
        }

        notifyGroupsChanged(new ArrayList(apkGroups));
      }
   }

   /**
    * Unchecks every APK in every group. scan uses this when asked to clear the selection.
    */
   public void clearSelection() {
      synchronized (apkGroups) {
        if (apkGroups != null) {
          Iterator iterator = apkGroups.iterator();

          while (iterator.hasNext()) {
            SortableItemList group =
               (SortableItemList) iterator.next();
            Iterator apkIterator = group.getItems().iterator();

               while (apkIterator.hasNext()) {
                 LocalApkInfo apk = (LocalApkInfo) apkIterator.next();
                 apk.setChecked(false);
               }
            }
         }
      }
   }

   /**
    * Returns null when storage is unavailable or the map is empty. Otherwise it groups a snapshot,
    * sorts each group's items with mode 5 and then mode 0, and turns on the incremental grouping
    * used by groupApk.
    */
   public List getGroupedApks(int sortOrder) {
      List apks = null;
      List groups = null;
      if (isStorageAvailable()) {
        try {
          synchronized (apkInfoMap) {
            apks = new ArrayList<>(apkInfoMap.values());
          }
        }
        catch (Exception e) {

        }

          if (apks != null && apks.size() > 0) {
           groups = groupApksByType(sortOrder, apks);
           try {
             for (int i = 0; i < groups.size(); ++i) {
               SortableItemList group = (SortableItemList) groups.get(i);
                       setSortMode(5);
                       Collections.sort(group.getItems());
                       setSortMode(0);
                       Collections.sort(group.getItems());
                    }
                 }catch (Exception e) {

                   }
                   groupingEnabled.set(true);
                     }
                  }

             return groups;
         }

     /**
      * Sort keys 0, 1, 2, 3 and 6 each choose a grouper. Any other key returns null.
      */
     private List groupApksByType(int sortOrder, List apks) {
        List groups = null;
        switch (sortOrder) {
           case 0:
              groups = new InitialGrouper(sortOrder, apks, appContext).group();
              break;
           case 1:
              groups = new DateGrouper(sortOrder, apks, appContext).group();
              break;
           case 2:
              groups = new UpdateSizeGrouper(sortOrder, apks, appContext).group();
              break;
           case 3:
              groups = new UpdateStatusGrouper(sortOrder, apks, appContext).group();
              break;
           case 6:
              groups = new SizeGrouper(sortOrder, apks, appContext).group();
              break;
        }

        return groups;
     }

     public static int getSortMode() {
         return sortMode;
     }

     public static void setSortMode(int mode) {
         sortMode = mode;
     }

     /**
      * Ignores paths that are not existing .apk files or that are already known. Updating the
      * parent folder's time keeps the next incremental scan from treating that folder as changed.
      */
     public void addApk(String apkPath) {
        if (isValidApkFile(apkPath) && (LocalApkInfo)apkInfoMap.get(apkPath) == null) {
         LocalApkInfo apkInfo = loadApkInfo(apkPath);
           if (apkInfo != null) {
            apkInfoMap.put(apkPath, apkInfo);
            dirtyApks = true;
            updateDirTimestamp((new File(apkPath)).getParent());
            groupApk(apkInfo);
            notifyIfReady();
            }
         }
     }

     /**
      * The icon cache name uses the file's lastModified, so it is built before the file is
      * deleted. The icon is removed only when the APK deletion succeeds.
      */
     private boolean deleteApkFile(String apkPath) {
        File realApkFile = new File(apkPath);
        String iconPath = AppStorage.getManageDirectory(appContext) + String.valueOf(apkPath.hashCode()) + realApkFile.lastModified();
        boolean isDeleteOk = FileUtils.deleteFile(apkPath);
        if (isDeleteOk) {
            new File(iconPath).delete();
        }

        return isDeleteOk;
     }

     /**
      * Removes the APK from the first group that holds it, and drops that group if it is now
      * empty. Nothing changes while grouping is not enabled.
      */
     private void removeFromGroups(LocalApkInfo apk) {
        if (groupingEnabled.get()) {
          synchronized (apkGroups) {
            SortableItemList targetGroup = null;
            int i = 0;

              SortableItemList group;
               while (i < apkGroups.size()) {
                 group = (SortableItemList) apkGroups.get(i);
                 List items = group.getItems();
                 if (items.contains(apk)) {
                  items.remove(apk);
                   if (items.size() == 0) {
                      targetGroup = group;
                     }
                   break;
                  }

                 ++i;
               }
           group = targetGroup;
           if (group != null) {
              apkGroups.remove(group);
           }
            return;
          }
       }
     }

           /**
            * Sends the current groups to onUpdated, or the single "#" group while grouping is not
            * enabled.
            */
           private void refreshGroups() {
              if (groupingEnabled.get()) {
                synchronized (apkGroups) {
                  notifyGroupsUpdated(new ArrayList(apkGroups));
                }
              } else {
                  notifyGroupsUpdated(buildDefaultGroups());
              }
            }

       /**
        * Deletes the file and drops the entry. The result is true if either happened, and
        * onRemoved fires only when an entry existed.
        */
       public boolean removeApk(String path) {
          boolean isDeleteOk = deleteApkFile(path);
          LocalApkInfo removedApk = (LocalApkInfo)apkInfoMap.remove(path);
        if (removedApk != null) {
           dirtyApks = true;
           updateDirTimestamp((new File(path)).getParent());
           removeFromGroups(removedApk);
           refreshGroups();
          ArrayList removedList = new ArrayList(1);
           removedList.add(removedApk);
           notifyApksRemoved(removedList);
           notifyIfReady();
           isDeleteOk |= true;
         }

        return isDeleteOk;
      }

       /**
        * Drops the entry without touching the file and without an onRemoved call. installApkFile
        * uses it for paths that are no longer valid APK files.
        */
       public void removeApkSilently(String path) {
        LocalApkInfo removedApk = (LocalApkInfo)apkInfoMap.remove(path);
        if (removedApk != null) {
        dirtyApks = true;
        updateDirTimestamp((new File(path)).getParent());
        removeFromGroups(removedApk);
        refreshGroups();
        notifyIfReady();
        }

      }

       /**
        * Returns how many files could not be deleted. The onRemoved list is a copy of the whole
        * input, taken before the loop, and notifications are sent once at the end.
        */
       public int deleteApks(List apks) {
        ArrayList removedList = new ArrayList(apks);
        int failedCount = 0;

          for (int i = 0; i < apks.size(); ++i) {
          LocalApkInfo apk = (LocalApkInfo)apks.get(i);
          String apkPath = apk.getApkPath();
          boolean isDeleted = deleteApkFile(apkPath);
          if (isDeleted) {
          LocalApkInfo removedApk = (LocalApkInfo)apkInfoMap.remove(apkPath);
          if (removedApk != null) {
             dirtyApks = true;
             updateDirTimestamp((new File(apkPath)).getParent());
          removeFromGroups(apk); }
          } else {
            ++failedCount;
          }
          }

          notifyIfReady();
          notifyApksRemoved(removedList);
          refreshGroups();
          return failedCount;
      }

      public void installApk(LocalApkInfo apk) {
        installApkFile(appContext, apk.getApkPath(), apk.getPackageName());
      }

      /**
       * Registers or clears the package key for automatic install depending on the server switch,
       * then opens the system installer with a file URI. The new-task flag is needed because the
       * context is not an activity.
       */
      private void installApkFile(Context context, String path, String packageName) {
        if (isValidApkFile(path)) {
          try {
            boolean isAutoInstallEnabled = TaskPointManager.initialized && AppPrefs.getInstance(appContext).isAutoInstallServerSwitch();
            if (isAutoInstallEnabled) {
              TaskPointManager.getInstance().addKey(packageName);
              } else {
                  TaskPointManager.getInstance().clearKeys();
                     }

                  Intent installIntent = new Intent(Intent.ACTION_VIEW);
                  installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  installIntent.setDataAndType(Uri.parse("file://" + path),
                     "application/vnd.android.package-archive");
                  context.startActivity(installIntent);

            if (isAutoInstallEnabled) {
                MarketApplication.getInstance().showToastRes(
                   R.string.toast_help_you_auto_install, 1);
                        }
                     } catch (Exception e) {
                         // If starting the installer throws, the key added above is removed again.
                         TaskPointManager.getInstance().removeKey(packageName);
                        Logger.error(e);
                     }
                  } else {
                     removeApkSilently(path);
                  }
              }

       /**
        * Saves dirty caches when no traversal is running, or when a save is already in progress.
        * During a scan, scan itself saves at the end.
        */
       private void notifyIfReady() {
        if (!scanning.get() || scanning.get() && saving.get()) {
            saveDirtyCaches();
        }

      }

       /**
        * Only a non-empty path ending in ".apk" that names an existing regular file passes. The
        * check is case-sensitive.
        */
       private boolean isValidApkFile(String apkPath) {
           boolean isValid = false;
        if (!TextUtils.isEmpty(apkPath) && apkPath.endsWith(".apk")) {
          File apkFile = new File(apkPath);
          if (apkFile.exists() && apkFile.isFile()) {
            isValid = true;
            }
         }

        return isValid;
         }

           /**
            * Stores the current time of an existing folder and marks the folder cache dirty, so
            * add and remove calls keep incremental scans in step.
            */
           private void updateDirTimestamp(String dirPath) {
              if (dirPath != null && !TextUtils.isEmpty(dirPath.trim())) {
                File dir = new File(dirPath);
                   if (dir.exists() && dir.isDirectory()) {
                    dirTimestamps.put(dirPath, dir.lastModified());
                     dirtyDirs = true;
                }
              }

            }

           public void registerPackageListener() {
              AppManager.getInstance(appContext).addPackageListener(this);
           }

           /**
            * Null and duplicate listeners are ignored. All listener calls happen while holding the
            * list's monitor.
            */
           public void addListener(DownloadListener2 listener) {
            synchronized (listeners) {
              if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
                }

              }
            }

            public void removeListener(DownloadListener2 listener) {
              synchronized (listeners) {
                listeners.remove(listener);
              }
            }

             private void notifyGroupsChanged(List groups) {
              synchronized (listeners) {
                Iterator iterator = listeners.iterator();

                  while (iterator.hasNext()) {
                DownloadListener2 listener = (DownloadListener2)iterator.next();
                listener.onAdded(groups);
                  }
                }

              }

             private void notifyLoadingChanged(boolean scanning) {
              synchronized (listeners) {
                Iterator iterator = listeners.iterator();

                  while (iterator.hasNext()) {
                DownloadListener2 listener = (DownloadListener2)iterator.next();
                listener.onBusyChanged(scanning);
                  }
                }

              }

            public void notifyScanStateChanged(boolean scanning) {
              synchronized (listeners) {
                Iterator iterator = listeners.iterator();

                  while (iterator.hasNext()) {
                DownloadListener2 listener = (DownloadListener2)iterator.next();
                listener.onPausedChanged(scanning);
                  }
                }

              }

            private void notifyGroupsUpdated(List groups) {
              synchronized (listeners) {
                Iterator iterator = listeners.iterator();

                  while (iterator.hasNext()) {
                DownloadListener2 listener = (DownloadListener2)iterator.next();
                listener.onUpdated(groups);
                  }
                }

              }

             /**
              * Remembers the last value and path, so scan can re-send them when a forced scan is
              * requested during traversal. The progress is delivered through onError.
              */
             private void notifyProgress(int progress, String path) {
              synchronized (listeners) {
                lastProgress = progress;
                lastProgressPath = path;
                Iterator iterator = listeners.iterator();

                  while (iterator.hasNext()) {
                DownloadListener2 listener = (DownloadListener2)iterator.next();
                listener.onError(progress, path);
                  }
                }

              }

               private void notifyScanComplete() {
                synchronized (listeners) {
                  Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                    DownloadListener2 listener = (DownloadListener2)iterator.next();
                    listener.onFinished();
                  }
                }

              }

                 private void notifyApksRemoved(List removedApks) {
                  synchronized (listeners) {
                    Iterator iterator = listeners.iterator();

                      while (iterator.hasNext()) {
                    DownloadListener2 listener = (DownloadListener2)iterator.next();
                    listener.onRemoved(removedApks);
                      }
                    }

                 }

                /**
                 * An install or removal reported by AppManager regroups the whole list with the
                 * current sort key.
                 */
                @Override
               public void onPackageAdded(PackageInfo packageInfo, boolean replacing) {
                 sortApks();
               }

                @Override
               public void onPackageRemoved(String packageName, boolean replacing) {
                 sortApks();
               }
 }
