/*
 * Keeps a local store of splash images in step with the server and decodes the one due at a given
 * time. refresh is throttled by the splash interval. It fetches the splash list, records each
 * entry through SplashLogoDao, downloads the logo and target images when needed, and deletes the
 * logo files of entries the DAO hands back as expired. Every image file sits in the screen
 * directory under the hash code of its URL, which is how downloadSplash, loadSplash,
 * deleteSplashFiles and the existence check in refresh find the same file. refresh holds the
 * instance monitor, so overlapping refreshes run one after another.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashManager {

    private DownloadManager2 storage;

    private SplashLogoRequest loader;

    /**
     * Wall-clock milliseconds of the last refresh that passed the interval check; it starts at 0,
     * so the first call passes unless the interval exceeds the seconds since the epoch.
     */
    private long lastRefreshTime;

    private SplashLogoDao splashDao;

    private List splashes;

    private Context context;

    public SplashManager(Context context) {
        this.context = context;
        loader = new SplashLogoRequest(this.context);
        storage = DownloadManager2.getInstance(this.context);
        splashDao = SplashLogoDao.getInstance(this.context);
    }

    public void refresh() {
        synchronized (this) {
            if (AppSettings.getInstance(context).isLoadPicAllowed()) {
                int splashInterval = AppPrefs.getInstance(context).getSplashInterval();
                long now = System.currentTimeMillis();
                // Runs when the clock went backwards or more whole seconds than splashInterval
                // have passed: with an interval of 600 and a gap of 600,999 ms, integer division
                // gives 600, which is not greater, so nothing runs until 601,000 ms.
                if (now - lastRefreshTime < 0 || (now - lastRefreshTime) / 1000 > splashInterval) {
                    lastRefreshTime = now;
                    splashes = new ArrayList<SplashInfo>();
                    // The new list is given to the request as its response argument, and the loop
                    // below reads it right after execute returns.
                    loader.setResponseArgs(splashes).execute();

                    boolean exist = false;
                    List<SplashInfo> expired = null;
                    if (splashes != null && splashes.size() > 0) {
                        for (SplashInfo splash : (List<SplashInfo>) splashes) {
                            // A record is matched by its key; single quotes in the key are doubled
                            // so the key stays one SQL string literal.
                            exist = splashDao.findFirst("logo_key = '"
                                    + String.valueOf(splash.getKey()).replace("'", "''") + "'") != null;
                            if (!exist) {
                                splashDao.insert(splash);
                            } else {
                                // From here exist means the update reported the entry as newer,
                                // not merely present.
                                exist = splashDao.updateLogoIfNewer(splash);
                            }
                            // download again when the file is missing or the stored record changed
                            if (!new File(AppStorage.getScreenDirectory() + splash.getLogoUrl().hashCode()).exists()
                                    || exist) {

                                // Logo and target are each stored under their own URL hash; a
                                // failed download is logged inside downloadSplash and the loop
                                // goes on.
                                downloadSplash(splash.getLogoUrl());

                                downloadSplash(splash.getTarget());

                            }
                        }
                        // Whatever deleteLogosNotIn returns has its logo file removed; null skips
                        // the removal.
                        expired = splashDao.deleteLogosNotIn(splashes);
                        if (null != expired) {
                            deleteSplashFiles(expired);
                        }
                    } else {
                        // With no entries, the records loadAndPurgeLogos returns lose their logo
                        // files the same way.
                        expired = splashDao.loadAndPurgeLogos();
                        if (null != expired) {
                            deleteSplashFiles(expired);
                        }
                    }

                }
            }
        }
    }

    private void downloadSplash(String templateUrl) {
        // Without external storage nothing is fetched, since there is nowhere to write.
        if (!AppStorage.isSdCardAvailable()) {
            Logger.info("SDCARD is removed![splash]");
            return;
        }
        InputStream is = null;
        try {
            String splashPath = AppStorage.getScreenDirectory();
            FileUtils.createDirs(splashPath);

            File logoTmpFile = new File(splashPath + templateUrl.hashCode() + ".tmp");
            if (logoTmpFile.exists()) {
                Logger.info("delete splash " + templateUrl.hashCode() + ".tmp");
                logoTmpFile.delete();
            }

            MarketHttpClient downloadRequest = new MarketHttpClient();
            NetworkClient _downloadManager = NetworkClient.getInstance(context);
            is = _downloadManager.downloadStream(downloadRequest, templateUrl, 0);
            if (is == null) return;

            // The whole body is buffered in memory in 1,024-byte reads so its size is known for
            // the space check.
            byte[] tmp = new byte[1024];
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = is.read(tmp)) != -1) {
                baos.write(tmp, 0, len);
            }
            if (storage.hasEnoughSpace(baos.size(), false)) {
                // Bytes go to the .tmp name and are then renamed to the bare hash name, the only
                // name loadSplash and refresh look for.
                String path = AppStorage.getScreenDirectory() + templateUrl.hashCode();
                File tmpFile = new File(path + ".tmp");
                FileOutputStream fos = new FileOutputStream(tmpFile);
                fos.write(baos.toByteArray(), 0, baos.size());
                tmpFile.renameTo(new File(path));
                fos.close();
                Logger.info("write splash to file " + templateUrl.hashCode());
            } else {
                Logger.warn("Can not write splash to file, SD card is not enough space!");
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed, so one bad URL does not stop refresh from
            // handling the remaining splashes.
            Logger.logException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
    }

    /**
     * Looks up the entry due at now, given in milliseconds and passed on in whole seconds:
     * 1,234,567 ms becomes 1234. Returns null when there is none; a missing file or a null decode
     * leaves that bitmap unset.
     */
    public SplashInfo loadSplash(long now) {
        SplashInfo splashInfo = splashDao.selectLogoForTime(context, now / 1000);
        if (null != splashInfo) {
            String logoUrl = splashInfo.getLogoUrl();
            if (logoUrl != null) {
                File file = new File(AppStorage.getScreenDirectory() + logoUrl.hashCode());
                if (file != null && file.exists()) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(AppStorage.getScreenDirectory() + logoUrl.hashCode());
                        if (null != bitmap) {
                            splashInfo.setLogoBitmap(bitmap);
                        }
                    } catch (OutOfMemoryError oom) {
                        // Running out of memory keeps the file, while any other decode failure
                        // deletes it; a missing file makes the next refresh download it again.
                        Logger.logException(oom);
                    } catch (Exception e) {
                        file.delete();
                        Logger.logException(e);
                    }
                }
            }
            String bottomName = splashInfo.getTarget();
            Logger.error("bottomName " + bottomName);
            if (bottomName != null) {
                File file = new File(AppStorage.getScreenDirectory() + bottomName.hashCode());
                if (file != null && file.exists()) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(AppStorage.getScreenDirectory() + bottomName.hashCode());
                        if (null != bitmap) {
                            splashInfo.setThumbnailBitmap(bitmap);
                        }
                    } catch (OutOfMemoryError oom) {
                        Logger.logException(oom);
                    } catch (Exception e) {
                        file.delete();
                        Logger.logException(e);
                    }
                }
            }
        }
        return splashInfo;
    }

    /**
     * Removes only the file named by each entry's logo URL hash, skipping files that are absent or
     * not writable; expired must be non-null, as both callers check. Errors are logged, not
     * thrown.
     */
    private void deleteSplashFiles(List<SplashInfo> expired) {
        try {
            if (!AppStorage.isSdCardAvailable() || expired.size() <= 0) {
                return;
            }
            for (SplashInfo info : expired) {
                File file = new File(AppStorage.getScreenDirectory() + info.getLogoUrl().hashCode());
                if (file.exists() && file.canWrite()) {
                    file.delete();
                    Logger.info("del splash logo=" + info.getLogoUrl().hashCode());
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Runs refresh on TaskExecutor so the caller does not wait on the network.
     */
    public void start() {
        TaskExecutor.execute(new SplashRefreshTask(this));
    }
}
