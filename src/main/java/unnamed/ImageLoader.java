/*
 * Loads images in two ways. Static helpers fetch an image url through MarketHttpClient and
 * NetworkClient, save it through AppStorage as an icon or screenshot, decode it at an
 * ImageLoadType size and keep it in DrawableCache's secondary cache, using a per-url lock in
 * downloadLocks so that concurrent callers for one url download it once. The singleton instance,
 * registered with TaskManager2, queues DrawableLoadTask requests in a CircularQueue: loadInto
 * tries the callback synchronously first and queues only on a miss, and cancelLoad takes a request
 * back out.
 */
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

public class ImageLoader extends BaseTask {
    /**
     * Maps a url to the ReentrantLock held by the thread downloading it; an entry exists only
     * while a download is in flight, since the holder removes it in its finally block.
     */
    static Map downloadLocks;
    private static ImageLoader instance;
    /**
     * enqueue, dequeue and cancelLoad all synchronize on this queue.
     */
    private CircularQueue pendingQueue;

    static {
        downloadLocks = new ConcurrentHashMap();
    }

    private ImageLoader(Context context) {
        this.pendingQueue = new CircularQueue(30);
        TaskManager2.register(this);
    }

    /**
     * Same as downloadIconOfType with the default size type.
     */
    public static Drawable downloadIcon(Context context, String name, String url, boolean isScreenshot) {
        return downloadIconOfType(context, name, url, isScreenshot, ImageLoadType.ICON_DEFAULT_IMAGELOAD);
    }

    /**
     * Returns null when the url or the context is null, and a null type means the
     * default size. It checks the secondary memory cache first. Otherwise the first caller for a
     * url downloads it, saves it as a screenshot or an icon according to isScreenshot, decodes it
     * at the type's size and caches it. Later callers wait on that caller's lock.
     */
    public static Drawable downloadIconOfType(Context context, String name, String url, boolean isScreenshot, ImageLoadType loadType) {
        Drawable drawable = null;
        if (url != null) {
            if (context != null) {
                if (loadType == null) {
                    loadType = ImageLoadType.ICON_DEFAULT_IMAGELOAD;
                }
                if (DrawableCache.containsInSecondary(url)) {
                    drawable = DrawableCache.getFromSecondary(url);
                } else {
                    boolean isNew;
                    // The lookup, creation and locking happen inside one monitor, so among callers
                    // that arrive for an uncached url while no download is running, exactly one
                    // sees no lock and becomes the downloader.
                    synchronized (downloadLocks) {
                        isNew = (ReentrantLock) downloadLocks.get(url) == null;
                        if (isNew) {
                            ReentrantLock newLock = new ReentrantLock();
                            // Locked before it is published, so a waiter that finds it blocks
                            // until this caller's finally block unlocks it.
                            newLock.lock();
                            downloadLocks.put(url, newLock);
                        }
                    }

                    try {
                        ReentrantLock urlLock;
                        MarketHttpClient client;
                        Object[] result;
                        InputStream input;
                        Integer contentLength;
                        String path;
                        Bitmap bitmap;
                        if (!isNew) {
                            // Another caller is already downloading this url: wait until it releases the lock
                            urlLock = (ReentrantLock) downloadLocks.get(url);
                            Logger.debug("downloadImage waiting... url:" + url + " isNew:" + isNew + " lock：" + urlLock);
                            // Locking and then unlocking at once only waits for the downloader;
                            // this caller keeps no hold, so its finally block leaves the lock
                            // alone.
                            if (urlLock != null) {
                                urlLock.lock();
                                urlLock.unlock();
                            } else {
                                // The downloader finished and removed its lock between the check
                                // above and this lookup, so this caller takes a fresh lock and
                                // acts as the downloader if the caches below miss.
                                urlLock = new ReentrantLock();
                                urlLock.lock();
                                downloadLocks.put(url, urlLock);
                            }
                            Logger.debug("downloadImage downloaded... url:" + url + " isNew:" + isNew);
                            // After waiting, the memory cache is tried first and then the file the
                            // other caller saved on disk; only when both miss does this caller
                            // download the url itself.
                            if (!DrawableCache.containsInSecondary(url)) {
                                drawable = getCachedIconOfType(context, name, isScreenshot, loadType);
                                if (drawable != null) {
                                    return drawable;
                                }
                            } else {
                                drawable = DrawableCache.getFromSecondary(url);
                                return drawable;
                            }
                        } else {
                            // The entry was put and locked above, so it is normally present. Holding it
                            // makes later callers for this url block until the finally block unlocks it.
                            urlLock = (ReentrantLock) downloadLocks.get(url);
                            // ReentrantLock counts holds, so locking again in the thread that
                            // created the lock would need two unlocks, and the single unlock in
                            // finally would leave waiters blocked.
                            if (urlLock != null && !urlLock.isHeldByCurrentThread()) {
                                urlLock.lock();
                            }
                        }

                        try {
                            // If client creation fails, null is returned and the finally block
                            // still releases the url's lock.
                            client = MarketHttpClient.createDefaultClient(context, null, true, 30);
                        } catch (HttpInitException e) {
                            Logger.logException(e);
                            Logger.debug("downloadImage NetworkInfoUnavailableException... url:" + url);
                            return null;
                        }
                        
                        result = NetworkClient.getInstance(context).downloadWithRetry(client, url, 1);
                        // downloadWithRetry returns the stream at index 0 and, when known, the
                        // content length as an Integer at index 1; anything else at index 1 is
                        // passed on as null.
                        input = (InputStream) result[0];
                        if (result[1] instanceof Integer) {
                            contentLength = (Integer) result[1];
                        } else {
                            contentLength = null;
                        }
                        
                        // A null stream skips saving and caching, and the method returns null.
                        if (input != null) {
                            if (isScreenshot) {
                                path = AppStorage.saveScreenshot(context, name, input, contentLength);
                            } else {
                                path = AppStorage.saveIcon(context, name, input, contentLength);
                            }

                            // A failed save or decode leaves drawable null, so nothing is cached
                            // and the next caller tries again.
                            if (path == null) {
                                Logger.debug("downloadImage img path is null");
                                bitmap = null;
                            } else {
                                bitmap = ImageUtils.decodeSampledBitmap(path, loadType.getWidth(), loadType.getHeight());
                            }
                            if (bitmap != null && context != null) {
                                drawable = new BitmapDrawable(context.getResources(), bitmap);
                            }
                            if (drawable != null) {
                                // Caching under the url lets later and waiting callers return at
                                // the containsInSecondary checks without downloading.
                                DrawableCache.putInSecondary(url, drawable);
                                DrawableCache.addToSecondaryQueue(drawable);
                            }
                            Logger.debug("downloadImage d:" + drawable + " bm:" + bitmap + " url:" + url);
                            try {
                                input.close();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }
                        if (client != null) {
                            try {
                                // A NullPointerException during shutdown is logged and does not
                                // stop the drawable from being returned.
                                client.getConnectionManager().shutdown();
                            } catch (NullPointerException e) {
                                Logger.logException(e);
                            }
                        }
                        return drawable;
                    } finally {
                        // Only the caller holding the url's lock removes and releases it, so a caller that
                        // waited and then downloaded itself leaves another caller's lock alone.
                        ReentrantLock heldLock = (ReentrantLock) downloadLocks.get(url);
                        if ((heldLock != null) && (heldLock.isHeldByCurrentThread())) {
                            downloadLocks.remove(url);
                            heldLock.unlock();
                        }
                    }
                }
            }
        }

        return drawable;
    }

    /**
     * Downloads and saves like downloadIconOfType, but takes no per-url lock and does no decoding
     * or caching. It returns an open FileInputStream on the saved file, which the caller must
     * close. A null url or context, a client failure, a null stream, a failed save or an exception
     * all give null.
     */
    public static InputStream downloadIconFile(Context context, String name, String url, boolean isScreenshot) {
        InputStream fileStream = null;
        if (url == null) {
            return fileStream;
        }
        if (context == null) {
            return fileStream;
        }

        MarketHttpClient client;
        try {
            client = MarketHttpClient.createDefaultClient(context);
        } catch (HttpInitException e) {
            Logger.logException(e);
            return null;
        }
        Object[] result = NetworkClient.getInstance(context).downloadWithRetry(client, url, 1);
        InputStream input = (InputStream) result[0];
        Integer contentLength;
        if (result[1] instanceof Integer) {
            contentLength = (Integer) result[1];
        } else {
            contentLength = null;
        }
        if (input != null) {
            try {
                String path;
                if (isScreenshot) {
                    path = AppStorage.saveScreenshot(context, name, input, contentLength);
                } else {
                    path = AppStorage.saveIcon(context, name, input, contentLength);
                }

                if (path != null) {
                    File savedFile = new File(path);
                    fileStream = new FileInputStream(savedFile);
                }
            } catch (OutOfMemoryError error) {
                Logger.logException(error);
                DrawableCache.clearAll();
            } catch (Exception e) {
                Logger.logException(e);
            }
            try {
                input.close();
            } catch (IOException e) {
                Logger.logException(e);
            }
            // The client is shut down on both paths, whether or not a stream came back.
            if (client != null) {
                try {
                    client.getConnectionManager().shutdown();
                } catch (NullPointerException e) {
                    Logger.logException(e);
                }
            }
        } else {
            if (client != null) {
                try {
                    client.getConnectionManager().shutdown();
                } catch (NullPointerException e) {
                    Logger.logException(e);
                }
            }
        }

        return fileStream;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }

        return instance;
    }

    public static Drawable getCachedIcon(Context context, String name, boolean isScreenshot) {
        return getCachedIconOfType(context, name, isScreenshot, ImageLoadType.ICON_DEFAULT_IMAGELOAD);
    }

    /**
     * Reads only local files and never the network. The app storage path for the name is tried
     * first; if that file is missing or invalid and the SD card is available, the cache path on
     * the SD card is tried next. The file found is decoded at the type's size; a null context, a
     * miss or a failed decode gives null.
     */
    public static Drawable getCachedIconOfType(Context context, String name, boolean isScreenshot,
                                               ImageLoadType loadType) {
        Drawable drawable = null;
        if (context != null) {
            if (loadType == null) {
                loadType = ImageLoadType.ICON_DEFAULT_IMAGELOAD;
            }
            String path = null;
            if (isScreenshot) {
                path = AppStorage.getScreenshotPath(context, name);
            } else {
                path = AppStorage.getIconPath(context, name);
            }

            if ((path == null) || (!FileUtils.isValidFile(path))) {
                // With no SD card available, nothing further is tried and null is returned.
                if (!AppStorage.isSdCardAvailable()){
                } else {

                    if (isScreenshot) {
                        path = AppStorage.getCacheScreenshotPath(context, name);
                    } else {
                        path = AppStorage.getCacheFilePath(context, name);
                    }
                    if ((path != null) && (FileUtils.isValidFile(path))) {
                        Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, loadType.getWidth(),
                                loadType.getHeight());
                        if ((bitmap != null) && (context != null)) {
                            drawable = new BitmapDrawable(context.getResources(), bitmap);
                        }
                    }
                }
            } else {
                Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, loadType.getWidth(),
                        loadType.getHeight());
                if ((bitmap != null) && (context != null)) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        }

        return drawable;
    }

    /**
     * Unlike the other queues, it accepts any BackgroundTask2 without a type check; the result is
     * whatever the queue's offer returns.
     */
    @Override
    protected boolean enqueue(BackgroundTask2 task) {
        synchronized (this.pendingQueue) {
            return this.pendingQueue.offer(task);
        }
    }

    /**
     * callback.loadDrawable runs first on the calling thread. Only when it returns null and
     * shouldLoad agrees is a DrawableLoadTask queued, which calls loadDrawable again when run. A
     * null target or callback does nothing.
     */
    public void loadInto(Object target, DrawableLoadCallback callback) {
        if ((target != null) && (callback != null)) {
            Drawable drawable = callback.loadDrawable(target);
            if (drawable != null) {
                callback.setDrawable(target, drawable);
            } else if (callback.shouldLoad(target)) {
                enqueueRequest(target, callback);
            }
        }
    }

    public void cancelLoad(Object target, DrawableLoadCallback callback) {
        if (callback != null) {
            synchronized (this.pendingQueue) {
                // removeMatching is given callback then target, the order
                // DrawableLoadTask.validateArgs expects.
                if (!removeMatching(false, callback, target)) {
                    // If that finds nothing, a probe task with the same callback and target is
                    // built. By DrawableLoadTask.equals it is equal to any queued request for that
                    // pair, and it is passed to the queue's remove.
                    DrawableLoadTask task = new DrawableLoadTask(this);
                    task.callback = callback;
                    task.target = target;
                    this.pendingQueue.remove(task);
                }
            }
        }
    }

    /**
     * Queues the icons of the given item holders again; a null list (no holders yet) queues
     * nothing.
     */
    public void bindItems(List items) {
        // Each element must be an ItemHost, or the cast throws ClassCastException.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ((ItemHost) items.get(i)).onShow();
            }
        }
    }

    /**
     * target and callback are set after construction, because the DrawableLoadTask constructor
     * takes only the loader.
     */
    private void enqueueRequest(Object target, DrawableLoadCallback callback) {
        DrawableLoadTask task = new DrawableLoadTask(this);
        task.target = target;
        task.callback = callback;
        submit(task);
    }

    @Override
    public BackgroundTask2 dequeue() {
        synchronized (this.pendingQueue) {
            return (BackgroundTask2) this.pendingQueue.poll();
        }
    }

    @Override
    public int getPriority() {
        // 5 is the highest value any of these queues returns.
        return 5;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
