/*
 * Resolves and maintains the app's working directory tree on shared storage, and falls back to the
 * app-private cache directory when shared storage is not writable. initStorage must run first. It
 * picks the storage root, derives every path field from it, does one-time renames and the package
 * list copy, and queues migration of the legacy gomarket tree. Path getters call
 * ensureStorageDirs, which may recreate the tree or switch between the anzhi/ and anzhi_backup/
 * roots through changeStorageRoot, moving existing content. saveIcon and saveScreenshot write
 * through a timestamped temp file and accept the result only when its length matches the expected
 * size.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.azyx.R;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

public class AppStorage
{
    // ==================== Directory names ====================
    
    private static final String DIR_ROOT = "anzhi/";
    /**
     * Second root, used when anzhi/ cannot hold a download directory; repairBackupDir switches
     * between this one and anzhi/.
     */
    private static final String DIR_BACKUP_ROOT = "anzhi_backup/";
    /**
     * Every folder constant ends with "/" because paths are built by plain concatenation, e.g.
     * anzhiDir + ".cache/" gives ".../anzhi/.cache/", and moveDirContents appends file names
     * directly.
     */
    private static final String DIR_MANAGE = ".manage/";
    private static final String DIR_SCREEN = ".screen/";
    private static final String DIR_CACHE = ".cache/";
    private static final String DIR_LOG = ".log/";
    private static final String DIR_SKIN = ".skin/";
    /**
     * A file name, not a folder; initStorage copies this file once into the AppManager store file.
     */
    private static final String PKG_LIST = "package_list.project";
    private static final String DIR_DL = "download/";
    private static final String DIR_RECEIVE_APK = "receive/apk/";

    /**
     * 4096, compared with DeviceInfo.getFreeSpace(anzhiDir); at or below it, warnIfLowSpace shows
     * the no-space toast.
     */
    private static final long MIN_SPACE_SIZE = 4 * 1024;

    // ==================== Static allocation ====================
    
    private static String storageRoot = null;
    /**
     * Only ever set to true, so the low-space toast appears at most once while this class stays
     * loaded.
     */
    private static boolean lowSpaceWarned = false;
    
    // Dynamic paths
    private static String anzhiDir;
    /**
     * Each path below ends with "/". They are rebuilt together from anzhiDir by initStorage or
     * changeStorageRoot, and stay null until initStorage runs.
     */
    private static String manageDir;
    private static String screenDir;
    private static String downloadDir;
    private static String packageListFile;
    private static String skinDir;
    private static String cacheDir;
    private static String logDir;
    private static String receiveApkDir;
    
    // Legacy paths
    private static String gomarketRoot;
    /**
     * Read only by migrateOldDirs and set only in initStorage, so the migration depends on
     * initStorage having run.
     */
    private static String oldManageDir;
    private static String oldScreenDir;
    private static String oldDownloadDir;
    private static String oldCacheDir;
    private static String oldLogDir;
    private static String oldPackageListFile;
    
    // ==================== Initialization ====================
    
    public static void initStorage(Context context)
    {
        // The default root is the primary external storage directory plus "/", e.g. /sdcard/.
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        
        // When DeviceInfo.preferInternalStorage() is true, the non-removable volume replaces the
        // default only if anzhi/ already exists there as a directory or can be created.
        if (DeviceInfo.preferInternalStorage())
        {
            // Index 1 holds the non-removable volume
            String[] volumePaths = getStorageVolumePaths(context.getSystemService("storage"));
            
            // volumePaths[1] is null below API 14 and when no writable non-removable volume was
            // found; in that case the default root is kept.
            if (volumePaths[1] != null && FileUtils.isWritable(volumePaths[1]))
            {
                String newPath = volumePaths[1] + DIR_ROOT;
                File internalDir = new File(newPath);
                if (internalDir.exists())
                {
                    // A plain file named anzhi blocks the folder. It is deleted and logged, and
                    // this run keeps the default root.
                    if (!internalDir.isDirectory())
                    {
                        String msg = newPath + " as file exist, delete it! " + internalDir.delete();
                        Logger.e(msg);
                    }
                    else
                    {
                        rootPath = volumePaths[1];
                    }
                }
                else if (!internalDir.mkdirs())
                {
                    // If mkdirs fails, the default root stays in place.
                    Logger.e(newPath + " mkdirs false, user system default " + rootPath);
                }
                else
                {
                    rootPath = volumePaths[1];
                }
            }
        }
        
        // Paths are rebuilt only when the root changed. A repeat call with the same root keeps an
        // anzhiDir that changeStorageRoot may have switched to anzhi_backup/.
        if (!rootPath.equals(storageRoot))
        {
            storageRoot = rootPath;
            // resolveAnzhiDir prefers an existing anzhi/, then an existing anzhi_backup/, each
            // only if its download/ folder can be ensured. A null result falls back to anzhi/
            // under the root, which is created further down.
            anzhiDir = resolveAnzhiDir();
            
            if (anzhiDir == null)
            {
                anzhiDir = getStorageRoot() + DIR_ROOT;
            }
            
            manageDir = anzhiDir + DIR_MANAGE;
            screenDir = anzhiDir + DIR_SCREEN;
            downloadDir = anzhiDir + DIR_DL;
            cacheDir = anzhiDir + DIR_CACHE;
            logDir = anzhiDir + DIR_LOG;
            packageListFile = anzhiDir + PKG_LIST;
            skinDir = anzhiDir + DIR_SKIN;
            receiveApkDir = anzhiDir + DIR_RECEIVE_APK;
            
            // Legacy gomarket/ tree, consumed later by migrateOldDirs through CleanupTask.
            gomarketRoot = getStorageRoot() + "gomarket/";
            oldManageDir = gomarketRoot + ".manage/";
            oldScreenDir = gomarketRoot + ".screen/";
            oldDownloadDir = gomarketRoot + "download/";
            oldCacheDir = gomarketRoot + ".cache/";
            oldLogDir = gomarketRoot + ".log/";
            oldPackageListFile = gomarketRoot + "package_list.project";
        }
        
        AppPrefs prefs = AppPrefs.getInstance(context);
        // One-time rename of the older .gomarket/ root onto anzhiDir. The four gomarket/
        // subfolders are renamed only if that root rename succeeded. The flag is set whatever the
        // outcome, so this is tried once.
        if (!prefs.isSdcardRenamed())
        {
            String oldAnzhiDir = storageRoot + ".gomarket/";
            String newAnzhiDir = anzhiDir;
            
            if (renameDir(oldAnzhiDir, newAnzhiDir))
            {
                renameDir(storageRoot + "gomarket/manage/", manageDir);
                renameDir(storageRoot + "gomarket/screen/", screenDir);
                renameDir(storageRoot + "gomarket/cache/", cacheDir);
                renameDir(storageRoot + "gomarket/log/", logDir);
            }
            
            prefs.markSdcardRenamed();
        }
        
    	// Subfolders are created only when FileUtils.makeDirs reports the root as made or present.
    	// Of the subfolders, only a download/ failure is reported.
    	if (FileUtils.makeDirs(anzhiDir)){			
			if(!FileUtils.makeDirs(downloadDir)){				
				reportDirCreateFailure(context,downloadDir);
			}
		    FileUtils.makeDirs(manageDir);    
		    FileUtils.makeDirs(screenDir); 		     
		    FileUtils.makeDirs(cacheDir); 		    
		    FileUtils.makeDirs(logDir);
		    FileUtils.makeDirs(skinDir);
		    FileUtils.makeDirs(receiveApkDir);
		}
    	else if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
    		/**
    		 * 如果SD未挂载则不报错
    		 */
			reportDirCreateFailure(context,anzhiDir);
		}
        
        // The flag is set only inside the branch where the file exists, even if the copy fails.
        // With no file present, the check repeats on every call.
        if (!prefs.isProjectListMoved())
        {
            String listFile = packageListFile;
            
            if (FileUtils.isFile(listFile))
            {
                Logger.log("start copy package_list file");
                
                File destFile = AppManager.getInstance(context).getStoreFile();
                boolean success = FileUtils.copyFile(new File(listFile), destFile);
                prefs.markProjectListMoved();
                
                Logger.log("copy package_list file over :" + success);
            }
        }
        
        // migrateOldDirs sets the sync flag only when gomarket/ exists, so without that folder the
        // task is queued again on each call.
        if (!prefs.isSyncLocalFiles() && isSdCardAvailable())
        {
            HighPriorityTaskQueue.execute(new CleanupTask(context));
        }

        onStorageReady(context);
    }
    
    public static void onStorageReady(Context context)
    {
    }
    
    // ==================== Migration ====================
    
    static void migrateOldDirs(Context context)
    {
        // The whole migration is skipped when gomarket/ is absent. Each old folder below is
        // deleted once moveDirContents returns true, which it does whenever the source existed as
        // a directory.
        if (FileUtils.exists(gomarketRoot))
        {
            Logger.log("Check the old dir 'gomarket' exist, start to copy work!");
            
            // Migrate cache
            if (moveDirContents(oldCacheDir, cacheDir))
            {
                FileUtils.deleteDir(oldCacheDir);
                Logger.log("Delete dir " + oldCacheDir + " completed! ");
            }
            
            // Migrate manage
            if (moveDirContents(oldManageDir, manageDir))
            {
                FileUtils.deleteDir(oldManageDir);
                Logger.log("Delete dir " + oldManageDir + " completed! ");
            }
            
            // Migrate screen
            if (moveDirContents(oldScreenDir, screenDir))
            {
                FileUtils.deleteDir(oldScreenDir);
                Logger.log("Delete dir " + oldScreenDir + " completed! ");
            }
            
            // Migrate log
            if (moveDirContents(oldLogDir, logDir))
            {
                FileUtils.deleteDir(oldLogDir);
                Logger.log("Delete dir " + oldLogDir + " completed! ");
            }
            
            // Migrate packageListFile
            if (FileUtils.isFile(oldPackageListFile) && (FileUtils.exists(packageListFile)
                    || FileUtils.copyFile(new File(oldPackageListFile), new File(packageListFile))))
            {
                // The old list is removed when a new list already exists or the copy succeeded. An
                // existing new list is kept rather than overwritten.
                FileUtils.deleteDir(oldPackageListFile);
                Logger.log("Delete dir " + oldPackageListFile + " completed! ");
            }
            
            // Migrate downloadDir
            if (moveDirContents(oldDownloadDir, downloadDir))
            {
                FileUtils.deleteDir(oldDownloadDir);
                Logger.log("Delete dir " + oldDownloadDir + " completed! ");
            }
            
            // Delete old root
            if (FileUtils.deleteDir(gomarketRoot))
            {
                Logger.log("Delete dir " + gomarketRoot + " completed! ");
            }
            
            // Marks migration done so that initStorage stops queueing CleanupTask.
            AppPrefs.getInstance(context).setSyncLocalFiles(true);
        }
    }
    
    /**
     * Moves readable regular files one level deep, oldest lastModified first; subfolders stay
     * behind. destPath must end with "/" because names are appended directly, e.g. ".../.cache/" +
     * "a.png". Returns true whenever srcPath is an existing directory, even an empty one.
     */
    private static boolean moveDirContents(String srcPath, String destPath)
    {
        File oldDir = new File(srcPath);
        File newDir = new File(destPath);
        
        boolean needsClean = false;
        
        if (oldDir.exists() && oldDir.isDirectory())
        {
            Logger.log("CopyFiles from " + srcPath + " to " + destPath);
            needsClean = true;
            newDir.mkdirs();
            
            File[] files = oldDir.listFiles(new ReadableFileFilter());
            if (files != null && files.length > 0)
            {
                Arrays.sort(files, new FileModifiedComparator());
                
                for (File srcFile : files)
                {
                    File destFile = new File(destPath + srcFile.getName());
                    // An existing destination wins: the source file is discarded without comparing
                    // contents.
                    if (destFile.exists())
                    {
                        srcFile.delete();
                        Logger.log("DestFile " + destFile.getName() + " exist , delete srcFile. ");
                    }
                    else if (FileUtils.copyFile(srcFile, destFile))
                    {
                        // The source is deleted only after a successful copy; on failure it stays
                        // in the old folder.
                        srcFile.delete();
                        Logger.log("CopyFile " + srcFile.getName() + " completed , delete srcFile. ");
                    }
                }
            }
        }
        
        return needsClean;
    }
    
    // ==================== Storage operations ====================
    
    public static void changeStorageRoot(String oldRoot, String newRoot)
    {
        // newRoot becomes anzhiDir as given, so it must end with "/" for the concatenated
        // subpaths. All derived paths are reset before any file work, and storageRoot is not
        // changed.
        anzhiDir = newRoot;
        manageDir = anzhiDir + DIR_MANAGE;
        screenDir = anzhiDir + DIR_SCREEN;
        downloadDir = anzhiDir + DIR_DL;
        cacheDir = anzhiDir + DIR_CACHE;
        logDir = anzhiDir + DIR_LOG;
        packageListFile = anzhiDir + PKG_LIST;
        skinDir = anzhiDir + DIR_SKIN;
        receiveApkDir = anzhiDir + DIR_RECEIVE_APK;
        
        // With no usable old root there is nothing to move, so only the new tree is created.
        if (StringUtils.isEmpty(oldRoot) || !new File(oldRoot)
                .exists())
        {
            if(FileUtils.makeDirs(anzhiDir)){
			    FileUtils.makeDirs(downloadDir);		    
			    FileUtils.makeDirs(manageDir);    
			    FileUtils.makeDirs(screenDir); 			    
			    FileUtils.makeDirs(cacheDir); 			    
			    FileUtils.makeDirs(logDir);
			    FileUtils.makeDirs(skinDir);
			    FileUtils.makeDirs(receiveApkDir);
			}
        }
        else
        {
        	// If the new root cannot be made, nothing is moved, but the path fields already point
        	// at the new root.
        	if(FileUtils.makeDirs(anzhiDir)){
	            // Each of the four dot folders is moved by renaming, and only when it exists and
	            // has entries. renameDir also needs writable external storage. The names here
	            // carry no trailing slash, e.g. oldRoot + ".manage".
	            File oldDir = new File(oldRoot + ".manage");
	            if (oldDir != null && oldDir.exists())
	            {
	                File[] files = oldDir.listFiles();
	                if (files != null && files.length > 0)
	                {
	                    renameDir(oldRoot + ".manage", anzhiDir + ".manage");
	                }
	            }
	            
	            oldDir = new File(oldRoot + ".screen");
	            if (oldDir != null && oldDir.exists())
	            {
	                File[] files = oldDir.listFiles();
	                if (files != null && files.length > 0)
	                {
	                    renameDir(oldRoot + ".screen", anzhiDir + ".screen");
	                }
	            }
	            
	            oldDir = new File(oldRoot + ".cache");
	            if (oldDir != null && oldDir.exists())
	            {
	                File[] files = oldDir.listFiles();
	                if (files != null && files.length > 0)
	                {
	                    renameDir(oldRoot + ".cache", anzhiDir + ".cache");
	                }
	            }
	            
	            oldDir = new File(oldRoot + ".log");
	            if (oldDir != null && oldDir.exists())
	            {
	                File[] files = oldDir.listFiles();
	                if (files != null && files.length > 0)
	                {
	                    renameDir(oldRoot + ".log", anzhiDir + ".log");
	                }
	            }
	            
	            // download/ is created first, so moveRemaining merges the old download/ into it by
	            // name. moveRemaining also carries over anything else the new root lacks, and
	            // oldRoot is then deleted with keepDir false.
	            FileUtils.makeDirs(downloadDir);
	            moveRemaining(new File(oldRoot), new File(anzhiDir));
	            deleteRecursive(new File(oldRoot), false);
        	}
        }
    }
    
    /**
     * Moves every entry of src that is missing in dest; existing directories are merged.
     */
    private static void moveRemaining(File src, File dest)
    {
        // listFiles returns null for a non-directory or on an I/O error, which ends this level.
        // renameTo results are ignored, so a failed move leaves the child in src.
        File[] children = src.listFiles();
        if (children == null)
        {
            return;
        }
        for (File child : children)
        {
            File target = new File(dest, child.getName());
            if (!target.exists())
            {
                child.renameTo(target);
            }
            else if (child.isDirectory() && target.isDirectory())
            {
                moveRemaining(child, target);
            }
        }
    }
    
    /**
     * Deletes f and everything under it. With keepDir true, files are deleted at every depth but
     * the directories themselves stay. A null f returns true, and a missing non-directory counts
     * as deleted.
     */
    public static boolean deleteRecursive(File f, boolean keepDir)
    {
        boolean result = true;
        boolean delSuccess = false;
        
        if (f != null)
        {
            if (f.isDirectory())
            {
                File[] files = f.listFiles();
                if (files != null)
                {
                    for (File child : files)
                    {
                        delSuccess = deleteRecursive(child, keepDir) & delSuccess;
                    }
                }
                if (!keepDir)
                {
                    delSuccess = f.delete();
                }
            }
            else if (!f.exists() || f.delete())
            {
                delSuccess = true;
            }
            result = delSuccess;
        }
        
        return result;
    }
    
    /**
     * Moves src onto dest with File.renameTo. An existing dest is first renamed aside to its
     * absolute path plus "_old", e.g. /sdcard/anzhi/.manage becomes /sdcard/anzhi/.manage_old,
     * because File drops the trailing slash. Returns false without touching anything when external
     * storage is not writable or src is missing, and returns false if either rename fails.
     */
    private static boolean renameDir(String srcPath, String destPath)
    {
        boolean ok = false;
        
        if (isSdCardAvailable())
        {
            File src = new File(srcPath);
            File dest = new File(destPath);
            
            if (src.exists())
            {
                if (dest.exists())
                {
                    ok = dest.renameTo(new File(dest.getAbsolutePath() + "_old"));
                }
                else
                {
                    ok = true;
                }
                
                if (ok)
                {
                    ok = src.renameTo(dest);
                }
                
                Logger.log("----------------------rename gomarket file " + ok + "," + srcPath);
                Logger.log("----------------------rename gomarket file from " + srcPath + " to " +
                        destPath);
            }
        }
        
        return ok;
    }
    
    // ==================== State checks ====================
    
    public static boolean isSdCardAvailable()
    {
        // Every context-taking getter uses this to choose between the anzhi tree and the app cache
        // directory.
        return DeviceInfo.isExternalStorageWritable();
    }
    
    // ==================== Path accessors ====================
    
    public static long getAvailableSpace()
    {
        // Compared directly with the expected size in saveIcon and saveScreenshot.
        return DeviceInfo.getExternalFreeSpace();
    }
    
    public static String getCacheDirPath(Context context)
    {
        // Returns the app cache directory with a trailing "/", or null when context or its cache
        // directory is null.
        String cacheDir = null;
        
        if (context != null)
        {
            File cache = context.getCacheDir();
            if (cache != null)
            {
                cacheDir = cache.getAbsolutePath() + "/";
            }
        }
        
        return cacheDir;
    }
    
    public static long getCacheFreeSpace(Context context)
    {
        // Free space is available blocks times block size, e.g. 1000 blocks of 4096 bytes give
        // 4096000. The int block size is widened when multiplied by the long count, and -1 is
        // returned if anything in the block throws.
        long blockSize = -1;
        
        try
        {
            String cacheDir = getCacheDirPath(context);
            StatFs sdStat = new StatFs(cacheDir);
            long blocks = sdStat.getAvailableBlocks();
            blockSize = sdStat.getBlockSize() * blocks;
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        
        return blockSize;
    }
    
    /**
     * Ends with "/" and stays null until initStorage runs. Before that, ensureStorageDirs fails at
     * new File(anzhiDir), because anzhiDir is null too.
     */
    public static String getStorageRoot()
    {
        return storageRoot;
    }
    
    /**
     * Goes through ensureStorageDirs first, as most getters below do, so the path returned may be
     * the other root if the tree had to be switched.
     */
    public static String getAnzhiDir()
    {
        ensureStorageDirs();
        return anzhiDir;
    }
    
    public static String getDownloadDirectory()
    {
        ensureStorageDirs();
        return downloadDir;
    }
    
    /**
     * When external storage is not writable, falls back to the app cache directory itself, with no
     * download/ subfolder; that fallback may be null.
     */
    public static String getDownloadDirectory(Context context)
    {
        if (isSdCardAvailable())
        {
            ensureStorageDirs();
            return downloadDir;
        }
        else
        {
            Logger.d("[getDownloadDirectory] SDCard is not available or writable, switch to cache dir");
            return getCacheDirPath(context);
        }
    }
    
    public static String getScreenDirectory()
    {
        ensureStorageDirs();
        return screenDir;
    }
    
    public static String getManageDirectory(Context context)
    {
        if (isSdCardAvailable())
        {
            ensureStorageDirs();
            return manageDir;
        }
        else
        {
            Logger.d("[getManageDirectory] SDCard is not available or writable, switch to cache dir");
            return getCacheDirPath(context);
        }
    }
    
    public static String getCacheDirectory()
    {
        ensureStorageDirs();
        return cacheDir;
    }
    
    public static String getCacheDirectory(Context context)
    {
        if (isSdCardAvailable())
        {
            ensureStorageDirs();
            return cacheDir;
        }
        else
        {
            Logger.d("[getCacheDirectory] SDCard is not available or writable, switch to cache dir :" +
                    getCacheDirPath(context));
            return getCacheDirPath(context);
        }
    }
    
    public static String getLogDirectory()
    {
        ensureStorageDirs();
        return logDir;
    }
    
    public static String getSkinDirectory(Context context)
    {
        if (isSdCardAvailable())
        {
            ensureStorageDirs();
            return skinDir;
        }
        else
        {
            return getCacheDirPath(context);
        }
    }
    
    public static String getSkinDirectory()
    {
        ensureStorageDirs();
        return skinDir;
    }
    
    // Other names callers use for the paths above.
    public static boolean isStorageReady()
    {
        return isSdCardAvailable();
    }
    
    public static String getImageCacheDir(Context context)
    {
        return getCacheDirectory(context);
    }
    
    /**
     * Data lives in .manage/, the same folder that getIconPath uses for icons.
     */
    public static String getDataDir()
    {
        ensureStorageDirs();
        return manageDir;
    }
    
    /**
     * Same as getCacheDirectory(): always the external .cache/ path, with no app-cache fallback.
     */
    public static String getAppDataDir()
    {
        return getCacheDirectory();
    }
    
    public static String getDefaultDownloadDirectory()
    {
        return getDownloadDirectory();
    }
    
    public static String getFilesDirPath(Context context)
    {
        String filesDir = null;
        
        if (context != null && context.getFilesDir() != null)
        {
            filesDir = context.getFilesDir().getAbsolutePath() + "/";
        }
        
        return filesDir;
    }
    
    public static boolean isInCacheDir(Context context, String file)
    {
        if (context != null && file != null && context.getCacheDir() != null)
        {
            // A plain string prefix test against the cache path; the file need not exist.
            return file.startsWith(context.getCacheDir().getAbsolutePath());
        }
        return false;
    }
    
    public static boolean isInExternalStorage(String file)
    {
        if (file == null)
        {
            return false;
        }
        // Compares against the primary external directory, not storageRoot, so paths under another
        // volume picked by initStorage return false.
        File externalDir = Environment.getExternalStorageDirectory();
        String rootPath = externalDir.getAbsolutePath();
        return file.startsWith(rootPath);
    }
    
    public static String getDownloadPath(Context context)
    {
        String path = null;
        
        if (isSdCardAvailable())
        {
            ensureStorageDirs();
            // Unlike getDownloadDirectory, this is download/ directly under the storage root, e.g.
            // /sdcard/download/, not inside anzhiDir; ensureStorageDirs still runs first.
            path = getStorageRoot() + "download/";
        }
        else
        {
            path = getCacheDirPath(context);
        }
        
        return path;
    }
    
    public static String getIconPath(Context context, String iconName)
    {
        String iconPath = null;
        
        if (isSdCardAvailable())
        {
            ensureStorageDirs();
            // The external path is manageDir plus the raw icon name, while the cache fallback
            // passes the name through Base64Util.encode. The result stays null when the cache path
            // cannot be built.
            iconPath = manageDir + iconName;
        }
        else
        {
            Logger.d("[getIconPath] SDCard is not available or writable, switch to cache dir");
            
            String cachePath = getCacheFilePath(context, iconName);
            if (cachePath != null)
            {
                iconPath = cachePath;
            }
        }
        
        return iconPath;
    }
    
    public static String getIconPathOrFallback(Context context, String iconName)
    {
        // Prefers an existing copy in the app cache, e.g. one written by saveIcon without a size.
        // Only then does it ask getIconPath, which may return the external path whether or not
        // that file exists.
        String iconPath = getCacheFilePath(context, iconName);
        if (StringUtils.isEmpty(iconPath) || !new File(iconPath)
                .exists())
        {
            iconPath = getIconPath(context, iconName);
        }
        return iconPath;
    }
    
    public static String getCacheFilePath(Context context, String libraryName)
    {
        String cachePath = getCacheDirPath(context);
        if (cachePath != null)
        {
            // Same naming as the cache branch of saveIcon, so a saved icon can be found again by
            // its name.
            cachePath += Base64Util.encode(libraryName);
        }
        return cachePath;
    }
    
    public static String getScreenshotPath(Context context, String fileName)
    {
        String screenPath = null;
        
        if (isSdCardAvailable())
        {
            ensureStorageDirs();
            screenPath = screenDir + fileName;
        }
        else
        {
            Logger.d("[getScreenshotPath] SDCard is not available or writable, switch to cache dir");
            
            String cachePath = getCacheScreenshotPath(context, fileName);
            if (cachePath != null)
            {
                screenPath = cachePath;
            }
        }
        
        return screenPath;
    }
    
    public static String getCacheScreenshotPath(Context context, String fileName)
    {
        String cachePath = getCacheDirPath(context);
        if (cachePath != null)
        {
            // Builds the same encoded name as the cache branch of saveScreenshot.
            cachePath += Base64Util.encode(fileName);
        }
        return cachePath;
    }
    
    // ==================== File I/O ====================
    
    public static String saveIcon(Context context, String fileName, InputStream in)
    {
        // No size is given, so this always writes to the app cache and skips the length checks.
        return saveIcon(context, fileName, in, null);
    }
    
    public static String saveIcon(Context context, String fileName, InputStream in, Integer size)
    {
        String filePath = null;
        String targetDir = null;
        
        // .manage/ is chosen only when external storage is writable, size is given and the
        // reported free space is at least size; otherwise the app cache is used with an encoded
        // name. Returns the final path, or null on any write, rename or length failure.
        if (isSdCardAvailable() && size != null && getAvailableSpace() >= size)
        {
            ensureStorageDirs();
            
            if (FileUtils.makeDirs(anzhiDir) && FileUtils.makeDirs(manageDir))
            {
                targetDir = manageDir;
                filePath = targetDir + fileName;
            }
            else
            {
                // filePath is still null here, so a folder that cannot be made yields null.
                return filePath;
            }
        }
        else
        {
            String cacheDirTemp = context.getCacheDir().getAbsolutePath();
            
            if (!FileUtils.makeDirs(cacheDirTemp))
            {
                return filePath;
            }
            
            filePath = cacheDirTemp + "/" + Base64Util.encode(fileName);
        }
        
        try
        {
            // A file already at the target with exactly size bytes is reused without reading in,
            // e.g. size 2048 and an existing 2048-byte file.
            if (size != null && FileUtils.exists(filePath) &&
                    FileUtils.getFileLength(filePath) == size)
            {
                Logger.d("[saveIcon] downloadImage exists path：" + filePath);
                
                return filePath;
            }
            
            // Writing goes to a timestamped sibling first so a partial write never replaces the
            // target; renameDownloadedFile then checks its length.
            String tempPath = tempFileName(filePath);
            if (FileUtils.writeToFile(in, tempPath, true))
            {
                if (!renameDownloadedFile(new File(tempPath), new File(filePath), size))
                {
                    Logger.d("[saveIcon] downloadImage rename fail：len " +
                            size + " path.length:" +
                            (new File(filePath).exists() ? new File(filePath).length() : 0) +
                            " success:" +
                            (size != null && new File(filePath).exists() &&
                                    new File(filePath).length() == size));
                    
                    // After a failed rename, a file of the expected length already at filePath is
                    // still accepted.
                    if (size != null && FileUtils.exists(filePath) &&
                            FileUtils.getFileLength(filePath) == size)
                    {
                        Logger.d("[saveIcon] downloadImage exists：renameFile");
                        
                        return filePath;
                    }
                    else
                    {
                        return null;
                    }
                }
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
            Logger.d("[saveIcon] downloadImage Exception：");
            return null;
        }
        
        return filePath;
    }
    
    public static String saveScreenshot(Context context, String fileName, InputStream in, Integer size)
    {
        String filePath = null;
        String targetDir = null;
        
        // Same flow as saveIcon, with .screen/ as the external folder; size must be non-null to
        // use external storage.
        if (isSdCardAvailable() && size != null && getAvailableSpace() >= size)
        {
            ensureStorageDirs();
            
            if (FileUtils.makeDirs(anzhiDir) && FileUtils.makeDirs(screenDir))
            {
                targetDir = screenDir;
                filePath = targetDir + fileName;
            }
            else
            {
                return filePath;
            }
        }
        else
        {
            Logger.d("[saveScreenshot] SDCard is not available or writable, switch to cache dir");
            
            String cacheDirTemp = context.getCacheDir().getAbsolutePath();
            
            if (!FileUtils.makeDirs(cacheDirTemp))
            {
                return filePath;
            }
            
            filePath = cacheDirTemp + "/" + Base64Util.encode(fileName);
        }
        
        try
        {
            if (size != null && FileUtils.exists(filePath) &&
                    FileUtils.getFileLength(filePath) == size)
            {
                Logger.d("[saveScreenshot] downloadImage exists path：" + filePath);
                
                return filePath;
            }
            
            String tempPath = tempFileName(filePath);
            if (FileUtils.writeToFile(in, tempPath, true))
            {
                if (!renameDownloadedFile(new File(tempPath), new File(filePath), size))
                {
                    if (size != null && FileUtils.exists(filePath) &&
                            FileUtils.getFileLength(filePath) == size)
                    {
                        return filePath;
                    }
                    else
                    {
                        return null;
                    }
                }
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
            return null;
        }
        
        return filePath;
    }
    
    private static String tempFileName(String filePath)
    {
        // Appends the current milliseconds to the full path, so the temp file sits in the same
        // folder as the target that it is later renamed to.
        return filePath + System.currentTimeMillis();
    }
    
    private static boolean renameDownloadedFile(File srcFile, File destFile, Integer size)
    {
        boolean ok;
        
        // With a size, a temp file of any other length is deleted and false returned, e.g. 4000
        // bytes against size 5000. A null size skips this check.
        if (size != null && srcFile.length() != size.intValue())
        {
            srcFile.delete();
            ok = false;
        }
        else
        {
            if (destFile.exists())
            {
                // An existing target is removed first, and the renameTo result becomes the return
                // value.
                destFile.delete();
            }
            ok = srcFile.renameTo(destFile);
        }
        
        return ok;
    }
    
    // ==================== Error reporting ====================
    
    public static void reportDirCreateFailure(Context context, String dirPath)
    {
        // Hands a StorageErrorReporter for dirPath to SerialTaskExecutor.
        StorageErrorReporter task = new StorageErrorReporter(dirPath, context);
        SerialTaskExecutor.execute(task);
    }
    
    // ==================== Storage monitoring ====================
    
    public static boolean ensureStorageDirs()
    {
        // Returns true only when anzhiDir already exists and its download/ folder exists or could
        // be made. If download/ cannot be made, repairBackupDir moves the tree to the other root.
        // If anzhiDir is missing, anzhi/ and then anzhi_backup/ are tried as fresh roots. Those
        // switches still return false.
        boolean success = false;
        
        String anzhiPath = getStorageRoot() + DIR_ROOT;
        String fallbackPath = getStorageRoot() + DIR_BACKUP_ROOT;
        File anzhiDirFile = new File(anzhiDir);
        
        if (Logger.isEnabled())
        {
            Logger.log("current external storage dir = " + anzhiDir);
        }
        
        if (anzhiDirFile.exists())
        {
            // The low-space check runs only when the current root exists.
            warnIfLowSpace();
            
            success = ensureDirExists(downloadDir);
            
            if (!success)
            {
                repairBackupDir(anzhiDir);
            }
        }
        else if (ensureDirExists(anzhiPath))
        {
            // An empty oldRoot makes changeStorageRoot only create the new tree, with nothing
            // moved.
            changeStorageRoot("", anzhiPath);
        }
        else if (ensureDirExists(fallbackPath))
        {
            changeStorageRoot("", fallbackPath);
        }
        
        return success;
    }
    
    private static void repairBackupDir(String anzhiDir)
    {
        // Toggles between anzhi/ and anzhi_backup/ under the storage root, moving content out of
        // the current one. A current folder that matches neither is left alone.
        String storageRoot = getStorageRoot();
        String anzhiPath = storageRoot + DIR_ROOT;
        String fallbackPath = storageRoot + DIR_BACKUP_ROOT;
        
        if (anzhiPath.equals(anzhiDir))
        {
            Logger.d("create anzhi_backup dir");
            changeStorageRoot(anzhiDir, fallbackPath);
        }
        else if (fallbackPath.equals(anzhiDir))
        {
            Logger.d("create gomarket dir");
            changeStorageRoot(anzhiDir, anzhiPath);
        }
    }
    
    private static boolean ensureDirExists(String path)
    {
        File dir = new File(path);
        // True when the path already exists; otherwise the result of mkdirs, which also creates
        // missing parents.
        boolean exists = dir.exists();
        
        if (exists)
        {
            return true;
        }
        else
        {
            return dir.mkdirs();
        }
    }
    
    private static boolean warnIfLowSpace()
    {
        // Returns false only on the one call that shows the toast. Later calls return true because
        // lowSpaceWarned is set, even if space is still low.
        boolean hasSpace = true;
        
        if (anzhiDir != null && !lowSpaceWarned && isSdCardAvailable())
        {
            if (DeviceInfo.getFreeSpace(anzhiDir) <= MIN_SPACE_SIZE)
            {
                MarketApplication.getInstance().showToastRes(R.string.toast_no_available_space, Toast.LENGTH_LONG);
                lowSpaceWarned = true;
                hasSpace = false;
            }
        }
        
        return hasSpace;
    }

    public static String resolveAnzhiDir()
    {
        // anzhi/ is chosen only if it exists and its download/ exists or can be made, then
        // anzhi_backup/ under the same test, else null. For example, with anzhi/ missing and
        // anzhi_backup/download/ present, the backup root is returned.
        String newPath = getStorageRoot() + DIR_ROOT;
        String backupPath = getStorageRoot() + DIR_BACKUP_ROOT;
                
        File newDir = new File(newPath);
        File backupDir = new File(backupPath);
        
        String value;
        
        if (newDir.exists() && ensureDirExists(newPath + DIR_DL))
        {
            value = newPath;
        }
        else if (backupDir.exists() && ensureDirExists(backupPath + DIR_DL))
        {
            value = backupPath;
        }
        else
        {
            value = null;
        }
        
        return value;
    }
    
    // ==================== Plugin/DEX directories ====================
    
    public static String getPluginDir(Context context)
    {
        // Context.getDir creates the private folder when it is missing; a trailing "/" is added
        // for concatenation.
        File dir = context.getDir("plugin", Context.MODE_PRIVATE);
        
        if (dir != null)
        {
            return dir.getAbsolutePath() + "/";
        }
        else
        {
            return null;
        }
    }
    
    public static String getDexDir(Context context)
    {
        File dir = context.getDir("dex", Context.MODE_PRIVATE);
        
        if (dir != null)
        {
            return dir.getAbsolutePath() + "/";
        }
        else
        {
            return null;
        }
    }
    
    // ==================== Compatibility helpers ====================
    
    public static String[] getStorageVolumePaths(Object sm)
    {
        // Returns {removable volume, non-removable volume}, each with a trailing "/" or null. On
        // API 14 and above, StorageManager's getVolumeList, getPath and isRemovable are reached by
        // reflection; read-only volumes are skipped, and a later volume of the same kind replaces
        // an earlier one. Below API 14, only the primary external directory is considered, as
        // index 0.
        String sdcardPath = null;
        String nandPath = null;
        
        if (supportsVolumeList())
        {
            if (sm != null)
            {
                Object[] volumes = (Object[])ReflectUtil.invokeMethod(
                        Object[].class, sm.getClass(), "getVolumeList",
                        (Class[])null, sm, (Object[])null);
                
                if (volumes != null)
                {
                    for (int j = 0; j < volumes.length; j++)
                    {
                        String path = (String)ReflectUtil.invokeMethod(
                                String.class, volumes[j].getClass(), "getPath",
                                (Class[])null, volumes[j], (Object[])null);
                        
                        if (!FileUtils.isWritable(path))
                        {
                            Logger.d("path read only:" + path);
                            continue;
                        }
                        
                        Logger.log("path:" + path);
                        
                        boolean isExternal = ((Boolean)ReflectUtil.invokeMethod(
                                boolean.class, volumes[j].getClass(),
                                "isRemovable", (Class[])null, volumes[j], (Object[])null)).booleanValue();
                        
                        if (isExternal)
                        {
                            sdcardPath = path + "/";
                        }
                        else
                        {
                            nandPath = path + "/";
                        }
                    }
                }
            }
        }
        else
        {
            boolean isExternalMounted = 
                    Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            
            if (isExternalMounted)
            {
                sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                
                if (!StringUtils.isEmpty(sdcardPath))
                {
                    // A primary volume that is not writable or has less than 1024 free, as
                    // reported by DeviceInfo.getFreeSpace, is treated as unusable.
                    if (!FileUtils.isWritable(sdcardPath) || DeviceInfo.getFreeSpace(sdcardPath) < 1024)
                    {
                        sdcardPath = null;
                    }
                }
            }
        }
        
        Logger.log("sdcardPath:" + sdcardPath);
        Logger.log("internalPath:" + nandPath);
        
        return new String[]{sdcardPath, nandPath};
    }
    
    public static final boolean supportsVolumeList()
    {
        try
        {
            // ICE_CREAM_SANDWICH is API 14, the level that this code relies on for getVolumeList.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        }
        catch (Exception ignored)
        {
        }
        return false;
    }
}
