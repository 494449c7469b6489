package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Loads icon and screenshot drawables. The static methods download or read images from disk. The
 * instance runs DrawableLoadTask work through TaskManager2, using its own pending queue.
 */
public class ImageLoader extends BaseTask {
    /**
     * Holds one lock per url so that concurrent callers for the same url share a single download.
     * An entry is removed in the finally block of downloadIconOfType.
     */
    static Map downloadLocks;
    private static ImageLoader instance;
    private CircularQueue pendingQueue;

    static {
        downloadLocks = new ConcurrentHashMap();
    }

    private ImageLoader(Context paramContext) {
        this.pendingQueue = new CircularQueue(30);
        TaskManager2.register(this);
    }

    public static Drawable downloadIcon(Context paramContext, String paramString1, String paramString2, boolean paramBoolean) {
        return downloadIconOfType(paramContext, paramString1, paramString2, paramBoolean, ImageLoadType.ICON_DEFAULT_IMAGELOAD);
    }

    /**
     * Returns null when the url (paramString2) or the context is null, and a null type means the
     * default size. It checks the secondary memory cache first. Otherwise the first caller for a
     * url downloads it, saves it as a screenshot or an icon according to paramBoolean, decodes it
     * at the type's size and caches it. Later callers wait on that caller's lock.
     */
    public static Drawable downloadIconOfType(Context paramContext, String paramString1, String paramString2, boolean paramBoolean, ImageLoadType paramImageLoadType) {
        Drawable localDrawable2 = null;
        if (paramString2 != null) {
            if (paramContext != null) {
                if (paramImageLoadType == null) {
                    paramImageLoadType = ImageLoadType.ICON_DEFAULT_IMAGELOAD;
                }
                if (DrawableCache.containsInSecondary(paramString2)) {
                    localDrawable2 = DrawableCache.getFromSecondary(paramString2);
                } else {
                    boolean isNew;
                    // The check and the put must happen under one monitor. Using the concurrent
                    // map alone would let two callers both see null and both start a download.
                    synchronized (downloadLocks) {
                        isNew = (ReentrantLock) downloadLocks.get(paramString2) == null;
                        if (isNew) {
                            ReentrantLock localNewLock = new ReentrantLock();
                            localNewLock.lock();
                            downloadLocks.put(paramString2, localNewLock);
                        }
                    }

                    try {
                        ReentrantLock localReentrantLock;
                        MarketHttpClient localDownloadRequest;
                        Object[] localResult;
                        InputStream localInputStream;
                        Integer localInteger;
                        String str;
                        Bitmap localBitmap;
                        // lock() followed by unlock() blocks until the downloading caller releases
                        // its lock. If the entry is already gone, this caller creates and holds a
                        // new lock itself.
                        if (!isNew) {
                            // Another caller is already downloading this url: wait until it releases the lock
                            localReentrantLock = (ReentrantLock) downloadLocks.get(paramString2);
                            Logger.debug("downloadImage waiting... url:" + paramString2 + " isNew:" + isNew + " lock：" + localReentrantLock);
                            if (localReentrantLock != null) {
                                localReentrantLock.lock();
                                localReentrantLock.unlock();
                            } else {
                                localReentrantLock = new ReentrantLock();
                                localReentrantLock.lock();
                                downloadLocks.put(paramString2, localReentrantLock);
                            }
                            Logger.debug("downloadImage downloaded... url:" + paramString2 + " isNew:" + isNew);
                            // After the wait, the memory cache and then disk are checked. Only if
                            // both miss does this caller fall through and download the image
                            // itself.
                            if (!DrawableCache.containsInSecondary(paramString2)) {
                                localDrawable2 = getCachedIconOfType(paramContext, paramString1, paramBoolean, paramImageLoadType);
                                if (localDrawable2 != null) {
                                    return localDrawable2;
                                }
                            } else {
                                localDrawable2 = DrawableCache.getFromSecondary(paramString2);
                                return localDrawable2;
                            }
                        } else {
                            // The entry was put and locked above, so it is normally present. Holding it
                            // makes later callers for this url block until the finally block unlocks it.
                            localReentrantLock = (ReentrantLock) downloadLocks.get(paramString2);
                            if (localReentrantLock != null && !localReentrantLock.isHeldByCurrentThread()) {
                                localReentrantLock.lock();
                            }
                        }

                        try {
                            // On a proxy failure this returns null, and the finally block still
                            // removes and releases the url's lock.
                            localDownloadRequest = MarketHttpClient.createDefaultClient(paramContext, null, true, 30);
                        } catch (HttpInitException localProxyException) {
                            Logger.logException(localProxyException);
                            Logger.debug("downloadImage NetworkInfoUnavailableException... url:" + paramString2);
                            return null;
                        }
                        
                        // In the result, index 0 is the stream or null. Index 1 is passed on to
                        // the save call when it is an Integer, otherwise null is passed.
                        localResult = NetworkClient.getInstance(paramContext).downloadWithRetry(localDownloadRequest, paramString2, 1);
                        localInputStream = (InputStream) localResult[0];
                        if (localResult[1] instanceof Integer) {
                            localInteger = (Integer) localResult[1];
                        } else {
                            localInteger = null;
                        }
                        
                        // A null stream skips saving and caching, and the method returns null.
                        if (localInputStream != null) {
                            if (paramBoolean) {
                                str = AppStorage.saveScreenshot(paramContext, paramString1, localInputStream, localInteger);
                            } else {
                                str = AppStorage.saveIcon(paramContext, paramString1, localInputStream, localInteger);
                            }

                            if (str == null) {
                                Logger.debug("downloadImage img path is null");
                                localBitmap = null;
                            } else {
                                localBitmap = ImageUtils.decodeSampledBitmap(str, paramImageLoadType.getWidth(), paramImageLoadType.getHeight());
                            }
                            if (localBitmap != null && paramContext != null) {
                                localDrawable2 = new BitmapDrawable(paramContext.getResources(), localBitmap);
                            }
                            // The drawable is cached under the url so that waiting callers find it
                            // in the secondary cache.
                            if (localDrawable2 != null) {
                                DrawableCache.putInSecondary(paramString2, localDrawable2);
                                DrawableCache.addToSecondaryQueue(localDrawable2);
                            }
                            Logger.debug("downloadImage d:" + localDrawable2 + " bm:" + localBitmap + " url:" + paramString2);
                            try {
                                localInputStream.close();
                            } catch (IOException localIOException) {
                                Logger.logException(localIOException);
                            }
                        }
                        if (localDownloadRequest != null) {
                            try {
                                localDownloadRequest.getConnectionManager().shutdown();
                            } catch (NullPointerException localNullPointerException) {
                                Logger.logException(localNullPointerException);
                            }
                        }
                        return localDrawable2;
                    } finally {
                        // Only the caller holding the url's lock removes and releases it, so a caller that
                        // waited and then downloaded itself leaves another caller's lock alone.
                        ReentrantLock localReentrantLock2 = (ReentrantLock) downloadLocks.get(paramString2);
                        if ((localReentrantLock2 != null) && (localReentrantLock2.isHeldByCurrentThread())) {
                            downloadLocks.remove(paramString2);
                            localReentrantLock2.unlock();
                        }
                    }
                }
            }
        }

        return localDrawable2;
    }

    /**
     * Downloads to storage and returns a new FileInputStream on the saved file; the caller must
     * close it. It returns null on a null url or context, a proxy failure, an empty download, a
     * failed save or any exception. This method uses no per-url lock and no memory cache.
     */
    public static InputStream downloadIconFile(Context paramContext, String paramString1, String paramString2, boolean paramBoolean) {
        InputStream localInputStream1 = null;
        if (paramString2 == null) {
            return localInputStream1;
        }
        if (paramContext == null) {
            return localInputStream1;
        }

        MarketHttpClient localDownloadRequest;
        try {
            localDownloadRequest = MarketHttpClient.createDefaultClient(paramContext);
        } catch (HttpInitException localProxyException) {
            Logger.logException(localProxyException);
            return null;
        }
        Object[] localResult = NetworkClient.getInstance(paramContext).downloadWithRetry(localDownloadRequest, paramString2, 1);
        InputStream localInputStream2 = (InputStream) localResult[0];
        Integer localInteger;
        if (localResult[1] instanceof Integer) {
            localInteger = (Integer) localResult[1];
        } else {
            localInteger = null;
        }
        if (localInputStream2 != null) {
            try {
                String str;
                if (paramBoolean) {
                    str = AppStorage.saveScreenshot(paramContext, paramString1, localInputStream2, localInteger);
                } else {
                    str = AppStorage.saveIcon(paramContext, paramString1, localInputStream2, localInteger);
                }

                if (str != null) {
                    File fileInteresting = new File(str);
                    localInputStream1 = new FileInputStream(fileInteresting);
                }
            } catch (OutOfMemoryError localException) {
                Logger.logException(localException);
                DrawableCache.clearAll();
            } catch (Exception localException2) {
                Logger.logException(localException2);
            }
            try {
                localInputStream2.close();
            } catch (IOException localIOException) {
                Logger.logException(localIOException);
            }
            if (localDownloadRequest != null) {
                try {
                    localDownloadRequest.getConnectionManager().shutdown();
                } catch (NullPointerException localNullPointerException1) {
                    Logger.logException(localNullPointerException1);
                }
            }
        } else {
            if (localDownloadRequest != null) {
                try {
                    localDownloadRequest.getConnectionManager().shutdown();
                } catch (NullPointerException localNullPointerException2) {
                    Logger.logException(localNullPointerException2);
                }
            }
        }

        return localInputStream1;
    }

    /**
     * Synchronized so that only one instance is created and registered with TaskManager2.
     */
    public static synchronized ImageLoader getInstance(Context paramContext) {
        if (instance == null) {
            instance = new ImageLoader(paramContext);
        }

        return instance;
    }

    public static Drawable getCachedIcon(Context paramContext, String paramString, boolean paramBoolean) {
        return getCachedIconOfType(paramContext, paramString, paramBoolean, ImageLoadType.ICON_DEFAULT_IMAGELOAD);
    }

    /**
     * Looks only on disk, with no download and no memory cache. It tries the primary storage path
     * first, then the cache path when an SD card is available. The file is decoded at the type's
     * size. Returns null when the context is null or no valid file exists.
     */
    public static Drawable getCachedIconOfType(Context paramContext, String paramString, boolean paramBoolean,
                                               ImageLoadType paramImageLoadType) {
        Drawable localDrawable = null;
        if (paramContext != null) {
            if (paramImageLoadType == null) {
                paramImageLoadType = ImageLoadType.ICON_DEFAULT_IMAGELOAD;
            }
            String str = null;
            if (paramBoolean) {
                str = AppStorage.getScreenshotPath(paramContext, paramString);
            } else {
                str = AppStorage.getIconPath(paramContext, paramString);
            }

            // Without an SD card there is no fallback path, and null is returned.
            if ((str == null) || (!FileUtils.isValidFile(str))) {
                if (!AppStorage.isSdCardAvailable()){
                } else {

                    if (paramBoolean) {
                        str = AppStorage.getCacheScreenshotPath(paramContext, paramString);
                    } else {
                        str = AppStorage.getCacheFilePath(paramContext, paramString);
                    }
                    if ((str != null) && (FileUtils.isValidFile(str))) {
                        Bitmap localBitmap = ImageUtils.decodeSampledBitmap(str, paramImageLoadType.getWidth(),
                                paramImageLoadType.getHeight());
                        if ((localBitmap != null) && (paramContext != null)) {
                            localDrawable = new BitmapDrawable(paramContext.getResources(), localBitmap);
                        }
                    }
                }
            } else {
                Bitmap localBitmap = ImageUtils.decodeSampledBitmap(str, paramImageLoadType.getWidth(),
                        paramImageLoadType.getHeight());
                if ((localBitmap != null) && (paramContext != null)) {
                    localDrawable = new BitmapDrawable(paramContext.getResources(), localBitmap);
                }
            }
        }

        return localDrawable;
    }

    @Override
    protected boolean enqueue(BackgroundTask2 paramBackgroundTask) {
        // Only DrawableLoadTask is accepted here; any other task type fails the cast.
        synchronized (this.pendingQueue) {
            return this.pendingQueue.offer(paramBackgroundTask);
        }
    }

    /**
     * Ignores null arguments. The callback's loadDrawable runs first on the calling thread. Only
     * when it returns null and shouldLoad agrees is the same load queued in the background.
     */
    public void loadInto(Object paramObject, DrawableLoadCallback paramDrawableLoadCallback) {
        if ((paramObject != null) && (paramDrawableLoadCallback != null)) {
            Drawable localDrawable = paramDrawableLoadCallback.loadDrawable(paramObject);
            if (localDrawable != null) {
                paramDrawableLoadCallback.setDrawable(paramObject, localDrawable);
            } else if (paramDrawableLoadCallback.shouldLoad(paramObject)) {
                enqueueRequest(paramObject, paramDrawableLoadCallback);
            }
        }
    }

    /**
     * First tries removeMatching with (callback, target), which matches through
     * DrawableLoadTask.validateArgs. If that finds nothing, it removes a pending task equal by the
     * identity of callback and target.
     */
    public void cancelLoad(Object paramObject, DrawableLoadCallback paramDrawableLoadCallback) {
        if (paramDrawableLoadCallback != null) {
            synchronized (this.pendingQueue) {
                if (!removeMatching(false, paramDrawableLoadCallback, paramObject)) {
                    DrawableLoadTask localDrawableLoadTask = new DrawableLoadTask(this);
                    localDrawableLoadTask.callback = paramDrawableLoadCallback;
                    localDrawableLoadTask.target = paramObject;
                    this.pendingQueue.remove(localDrawableLoadTask);
                }
            }
        }
    }

    /**
     * Queues the icons of the given item holders again; a null list (no holders yet) queues
     * nothing.
     */
    public void bindItems(List items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ((ItemHost) items.get(i)).onShow();
            }
        }
    }

    private void enqueueRequest(Object paramObject, DrawableLoadCallback paramDrawableLoadCallback) {
        DrawableLoadTask localDrawableLoadTask = new DrawableLoadTask(this);
        localDrawableLoadTask.target = paramObject;
        localDrawableLoadTask.callback = paramDrawableLoadCallback;
        submit(localDrawableLoadTask);
    }

    @Override
    public BackgroundTask2 dequeue() {
        synchronized (this.pendingQueue) {
            return (BackgroundTask2) this.pendingQueue.poll();
        }
    }

    /**
     * Compare with the values 1 and 3 returned by the other queues.
     */
    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
