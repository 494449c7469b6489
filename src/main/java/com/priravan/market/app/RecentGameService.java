/*
 * Keeps a launcher shortcut for recently played games in step with installed apps, and reports the
 * foreground app's package to a monitor task. onStart queues one RecentGameMonitor through
 * SerialTaskExecutor, guarded by the scheduled flag, and the static accessors give that monitor
 * the flag, the foreground lookup and the manager. updateShortcut, an interface callback also run
 * after real uninstalls, either broadcasts an install-shortcut intent or rewrites the icon of the
 * launcher's favorites rows titled shortcutName. The icon is a rounded translucent square holding
 * up to four recent game icons in a two-by-two grid.
 */
package com.priravan.market.app;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.RecentGameInfo;
import com.priravan.market.ui.ShortBarActivity;
import com.azyx.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppPrefs;
import unnamed.ImageUtils;
import unnamed.PackageChangeListener;
import unnamed.Logger;
import unnamed.BehaviorAnalyzer;
import unnamed.RecentGameMonitor;
import unnamed.SerialTaskExecutor;
import unnamed.RecentGameManager;
import unnamed.RecentListener;
import unnamed.StringUtils;

@SuppressWarnings("unchecked")
public class RecentGameService extends Service implements PackageChangeListener, RecentListener {

    /**
     * Registered as a listener in onCreate and unregistered in onDestroy, so callbacks arrive only
     * between those two calls.
     */
    private RecentGameManager recentGameManager;
    private ActivityManager activityManager = null;

    /**
     * False means no monitor task is queued; scheduleUpdate sets it and onDestroy clears it.
     */
    private AtomicBoolean scheduled = new AtomicBoolean(false);
    public static String emptyText = "";

    /**
     * Used as the title in every launcher query and update, so it must equal the name given in the
     * install broadcast or the shortcut is never found again.
     */
    String shortcutName = "";
    /**
     * At zero, the refresh branch of updateShortcut runs whenever any time has passed since the
     * stored update time.
     */
    long updateIntervalMillis = 0l;

    PackageManager packageManager = null;
    ContentResolver contentResolver = null;
    /**
     * Cached by resolveFavoritesUri; stays null until a launcher provider has been found.
     */
    Uri favoritesUri;

    // Accessors used by RecentGameMonitor
    public static AtomicBoolean getScheduledFlag(RecentGameService service) {
        // Hands out the service's own AtomicBoolean, so a change made through it is what
        // scheduleUpdate sees next.
        return service.scheduled;
    }

    public static String getForegroundPackageName(RecentGameService service) {
        return service.findForegroundPackageName();
    }

    public static RecentGameManager getRecentGameManager(RecentGameService service) {
        return service.recentGameManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = getPackageManager();
        contentResolver = getContentResolver();

        // Without resources the string lookup cannot run, so a literal title is used instead.
        if (getResources() == null) {
            shortcutName = "\u4e50\u73a9\u4e2d\u5fc3";
        } else {
            shortcutName = getString(R.string.anzhi_game);
        }

        recentGameManager = RecentGameManager.getInstance(this);
        recentGameManager.addListener(this);
        AppManager.getInstance(this).addPackageListener(this);
        // Called only for its side effect; the instance is discarded.
        BehaviorAnalyzer.getInstance(this.getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        scheduleUpdate();
    }

    private void scheduleUpdate() {
        // getAndSet is atomic, so only the call that finds the flag false queues a monitor; later
        // starts do nothing until the flag is cleared.
        if (!scheduled.getAndSet(true)) {
            SerialTaskExecutor.execute(new RecentGameMonitor(this));
        }
    }

    private String findForegroundPackageName() {
        String packageName = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager.RunningAppProcessInfo foregroundProcess = null;
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager
                        .getRunningAppProcesses();
                // foregroundProcess is assigned before the test, so after the loop it holds the
                // matching process or the last one, and stays null only for an empty list.
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    // falls back to the last process when none matches
                    foregroundProcess = p;
                    // flags is read by reflection; any failure here jumps to the catch and yields
                    // an empty name.
                    Field field = ActivityManager.RunningAppProcessInfo.class
                            .getDeclaredField("flags");
                    int flags = field.getInt(p);
                    // A process is taken only if it is foreground, its flags equal 4 and it hosts
                    // exactly one package.
                    if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && flags == 4 && p.pkgList.length == 1) {
                        break;
                    }
                }
                if (foregroundProcess != null) {
                    packageName = foregroundProcess.pkgList[0];
                }
            } else {
                // Older releases: the top activity of the most recent task names the foreground
                // package.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                        .getRunningTasks(1);
                if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                    packageName = runningTaskInfos.get(0).topActivity
                            .getPackageName();
                }
            }
        } catch (Exception e) {
            // Any failure, including a null process list, is logged and the empty name is
            // returned.
            Logger.printException(e);
        } catch (Throwable e) {
            Logger.printException(e);
        }

        return packageName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a later onStart can queue a new monitor.
        scheduled.set(false);
        recentGameManager.removeListener(this);
        AppManager.getInstance(this).removePackageListener(this);
    }

    @Override
    public void onPackageAdded(PackageInfo pInfo, boolean isUpdate) {
    }

    @Override
    public void onPackageRemoved(String packageName, boolean isUpdate) {
        // Updates caused by reinstalls are skipped, and nothing happens unless a shortcut is
        // recorded as present.
        if (!isUpdate && AppPrefs.getInstance(this).isDeskTopExist()) {
            updateShortcut();
        }
    }

    @Override
    public void updateShortcut() {
        // First run: no shortcut is recorded and none is found, so the icon is built and broadcast
        // as a new shortcut.
        if (!AppPrefs.getInstance(this).isDeskTopExist() && !hasShortcut()) {
            createShortcutIcon(false);
        } else if ((System.currentTimeMillis() - AppPrefs.getInstance(this)
                .getDeskTopUpdateTime()) > updateIntervalMillis && hasShortcut()) {
            // Refresh run: only when the interval has passed and the launcher already holds the
            // shortcut; a missing favorites URI skips it.
            if (resolveFavoritesUri()) {
                ContentValues values = new ContentValues();
                Bitmap bitmap = createShortcutIcon(true);
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        // PNG is lossless, so the quality value has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        baos.flush();
                        byte[] buf = baos.toByteArray();
                        values.put("icon", buf);

                        // Rewrites the icon of every favorites row whose title equals
                        // shortcutName.
                        contentResolver.update(favoritesUri, values, "title=?",
                                new String[]{shortcutName});
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the drawn bitmap only when isUpdate is true; otherwise it broadcasts the shortcut
     * and returns null, and without resources it draws nothing and returns null.
     */
    private Bitmap createShortcutIcon(boolean isUpdate) {
        List<RecentGameInfo> uninstallerRecentGameInfos = RecentGameManager
                .getInstance(this).getUninstalledRecent();
        PackageManager packageManager = getPackageManager();
        Bitmap output = null;
        if (getResources() != null) {
            final float density = getResources().getDisplayMetrics().density;
            // Example at density 2: size 96, corner radius 12, margin 4, and each tile (96 - 4*4)
            // / 2 = 40 pixels.
            final int size = (int) (48 * density);
            final int roundPixels = (int) (6 * density);
            final int margins = (int) (2 * density);
            output = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            // The alpha set after the color replaces the color's 0xff, giving a translucent black
            // background.
            paint.setAlpha(0xaa);
            final Rect rect = new Rect(0, 0, size, size);
            final RectF rectF = new RectF(rect);

            canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);
            RecentGameInfo recentGameInfo;

            int gameCount = uninstallerRecentGameInfos.size();
            Bitmap iconBitmap;
            int verticalIndex = 0;
            if (gameCount > 0) {
                for (int i = 0; i < gameCount; i++) {
                    // At most the first four recent games are drawn, one per grid cell.
                    if (i >= 4) {
                        break;
                    }
                    recentGameInfo = uninstallerRecentGameInfos.get(i);
                    if (recentGameInfo == null) {
                        continue;
                    }
                    if (i < 4) {
                        Bitmap b;
                        try {
                            Drawable drawable = packageManager
                                    .getApplicationIcon(recentGameInfo
                                            .getPackageName());
                            // A non-bitmap icon (adaptive or vector) is drawn into a bitmap.
                            iconBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable)
                                    .getBitmap() : ImageUtils.drawableToBitmap(drawable);
                            b = Bitmap
                                    .createScaledBitmap(iconBitmap,
                                            (size - 4 * margins) / 2,
                                            (size - 4 * margins) / 2, false);
                        } catch (Exception e) {
                            // A failed icon on an even index still advances the row counter, so
                            // later icons keep their row offsets.
                            if (i % 2 == 0) {
                                verticalIndex += 1;
                            }
                            continue;
                        }
                        // With the numbers above, i = 0 lands at (6, 8), i = 1 at (52, 8), i = 2
                        // at (6, 52) and i = 3 at (52, 52).
                        if (i % 2 == 0) {
                            verticalIndex += 1;
                            canvas.drawBitmap(b, 2 + margins, verticalIndex
                                    * margins + 4 + i / 2 * b.getHeight(), null);
                        } else {
                            canvas.drawBitmap(b, 2 * margins + 4 + b.getWidth(),
                                    verticalIndex * margins + 4 + i / 2
                                            * b.getHeight(), null);
                        }
                    }
                }
            } else {
                try {
                    // No recent games: a single default icon fills the top-left cell.
                    iconBitmap = ((BitmapDrawable) getResources()
                            .getDrawable(R.drawable.ic_recommend_normal))
                            .getBitmap();
                    final Bitmap srcBitmap = iconBitmap.copy(
                            iconBitmap.getConfig(), true);
                    Bitmap b = Bitmap.createScaledBitmap(srcBitmap,
                            (size - 4 * margins) / 2, (size - 4 * margins) / 2,
                            false);
                    canvas.drawBitmap(b, 2 + margins, 4 + margins, null);
                } catch (Exception e) {
                    // If the cast or scaling fails, the background-only bitmap is returned and no
                    // shortcut is broadcast.
                    return output;
                }
            }

            if (isUpdate) {
                return output;
            } else {
                Intent shortcut = new Intent(
                        "com.android.launcher.action.INSTALL_SHORTCUT");
                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                shortcutIntent.setClass(this, ShortBarActivity.class);
                // Asks the launcher not to add a second copy if one already exists.
                shortcut.putExtra("duplicate", false);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, output);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

                sendBroadcast(shortcut);
                // Records the shortcut and its time, which updateShortcut and onPackageRemoved
                // read later.
                AppPrefs.getInstance(this).setDeskTopExist(true);
                AppPrefs.getInstance(this).setDeskTopUpdateTime(
                        System.currentTimeMillis());
            }

        }
        return null;
    }

    public void onRecentGamesChanged() {

    }

    private boolean resolveFavoritesUri() {
        if (favoritesUri == null) {
            String url = null;
            // Flag 8 is PackageManager.GET_PROVIDERS, needed so packageInfo.providers is filled.
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(8);
            if (installedPackages != null) {
                for (PackageInfo packageInfo : installedPackages) {
                    ProviderInfo[] providerInfos = packageInfo.providers;
                    if (providerInfos != null && providerInfos.length > 0) {
                        // Only each package's first provider is examined.
                        ProviderInfo providerInfo = providerInfos[0];
                        if ("com.android.launcher.permission.READ_SETTINGS".equals(providerInfo.readPermission)
                                || "com.android.launcher.permission.WRITE_SETTINGS".equals(providerInfo.writePermission)) {
                            // Later matches overwrite earlier ones, so the last matching package
                            // in the list decides the URI.
                            url = "content://" + providerInfo.authority + "/favorites?notify=true";
                        }
                    }
                }
            }

            // Caches the URI only on success, so a failed search is repeated on the next call.
            if (!StringUtils.isEmpty(url)) {
                favoritesUri = Uri.parse(url);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private boolean hasShortcut() {
        try {
            if (resolveFavoritesUri()) {
                Cursor cursor = contentResolver.query(favoritesUri, null,
                        "title=?", new String[]{shortcutName}, null);
                if (cursor != null) {
                    // Any row with the title counts as present; the cursor is closed on both
                    // paths.
                    if (cursor.moveToFirst()) {
                        cursor.close();
                        return true;
                    }
                    cursor.close();
                }
            }
            return false;
        } catch (Exception e) {
            // Any exception from the lookup or query is treated as no shortcut.
            return false;
        }
    }
}
