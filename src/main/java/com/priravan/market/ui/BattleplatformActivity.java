/*
 * Hosts the battle-platform plugin and relays the market's download, install and package events
 * into it by reflection. onCreate registers this activity as the IAIDLService platform handler
 * before the superclass setup runs. It then subscribes to DownloadManager2, AppManager and
 * PluginUpdateChecker, and onDestroy removes those four subscriptions again. The download, install
 * and package callbacks forward only while getPluginClass() is non-null: they pass the package
 * name, looked up from the download id, to a plugin method of the same name, or ask the plugin to
 * rebuild its list when that record is gone. The public helpers give the plugin ways to start,
 * pause and install downloads, store icons, manage the launcher shortcut and close the screen.
 */
package com.priravan.market.ui;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.priravan.battleplatform.IAnzhiBattlePlatformCallback;
import com.priravan.market.app.IAIDLService;
import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.AppStorage;
import unnamed.BattlePlatformInstallTask;
import unnamed.BattlePluginDialogTask;
import unnamed.DownloadListener;
import unnamed.DownloadManager2;
import unnamed.EmptyBattleTask;
import unnamed.GameBinderCallback;
import unnamed.InstallListener;
import unnamed.Logger;
import unnamed.MarketActivity;
import unnamed.PackageChangeListener;
import unnamed.PluginUpdateChecker;
import unnamed.PluginUpdateListener;
import unnamed.SerialTaskExecutor;

public class BattleplatformActivity extends PluginActivity implements GameBinderCallback,
        PackageChangeListener, DownloadListener, InstallListener, PluginUpdateListener {

    /**
     * File name the plugin APK is stored under. It is reported through getPluginFileName and used
     * as the copy target inside the private plugin directory.
     */
    public static final String PLUGIN_NAME = "com.priravan.battleplatform.apk";

    /**
     * Package name reported through getPluginPkgName; onPluginUpdate uses it to pick this plugin's
     * events out of all update events.
     */
    public static final String PLUGIN_PACKAGE_NAME = "com.priravan.battleplatform";

    @Override
    public String getPluginFileName() {
        return PLUGIN_NAME;
    }

    @Override
    public String getPluginPkgName() {
        return PLUGIN_PACKAGE_NAME;
    }

    @Override
    public String getPluginLib() {
        // No library name is supplied for this plugin.
        return null;
    }

    /**
     * Reflective handle to the plugin's receiveDataFromGame method. It is looked up on the first
     * onGameBinder call and reused on every later call.
     */
    private Method mReceiveMethod = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The platform handler is set before super.onCreate, so it is already in place while the
        // superclass runs its setup.
        IAIDLService.setPlatformHandler(this);
        super.onCreate(savedInstanceState);
        DownloadManager2.getInstance(this).addListener((DownloadListener) this);
        AppManager.getInstance(this).addPackageListener(this);
        DownloadManager2.getInstance(this).addInstallListener(this);
        PluginUpdateChecker.getInstance(this).addListener(this);
        // Runs a BattlePlatformInstallTask through SerialTaskExecutor, and only after every
        // listener above is registered.
        checkPluginUpdate();
    }

    /**
     * Queries the launcher favorites provider for a row whose title equals the trimmed
     * quick_transmit string, and returns true when at least one row matches. Any exception is
     * logged and yields false, so an unreadable launcher counts as having no shortcut.
     */
    public boolean hasShortcut() {
        boolean hasNew = false;
        try {
            String url = MarketApplication.getInstance().getLauncherFavoritesUri(this);
            Logger.debug("along url " + url);
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(Uri.parse(url), new String[] {
                    "title", "iconResource"
            }, "title=?", new String[] {
                getString(R.string.quick_transmit).trim()
            }, null);
            // The query can return null. When it returns a cursor, that cursor is closed after the
            // first row has been checked.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    hasNew = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return hasNew;
    }

    public void delShortCut(String name) {
        // Broadcasts the launcher uninstall-shortcut action, carrying the given name and the
        // intent from getShortCutIntent as the shortcut target.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getShortCutIntent());
        sendBroadcast(shortcut);
    }

    private Intent getShortCutIntent() {
        // Builds a MAIN/LAUNCHER intent for this package, flagged to start in a new task and reset
        // that task if needed; delShortCut is its only caller.
        ComponentName cn = new ComponentName(getPackageName(),
                "com.android.launcher.action.INSTALL_SHORTCUT");
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.setComponent(cn);
        return shortcutIntent;
    }

    private void checkPluginUpdate() {
        SerialTaskExecutor.execute(new BattlePlatformInstallTask(this));
    }

    @Override
    public void onPluginUpdate(AppInfo info, boolean update) {
        // Update events for any other package are ignored. For this plugin, a
        // BattlePluginDialogTask carrying the info and the update flag is posted to run later
        // instead of inside this callback.
        if (PLUGIN_PACKAGE_NAME.equals(info.getPackageName())) {
            post(new BattlePluginDialogTask(this, info, update));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same four listeners that onCreate added and removes the pending run
        // callback, so these sources stop calling into the finished activity.
        PluginUpdateChecker.getInstance(this).removeListener(this);
        DownloadManager2.getInstance(this).removeListener((DownloadListener) this);
        AppManager.getInstance(this).removePackageListener(this);
        DownloadManager2.getInstance(this).removeInstallListener(this);
        removeCallback(run);

    }

    /**
     * Copies the bundled plugin APK from assets into the private plugin directory in 64-byte
     * chunks. The copy happens only when no file of that name exists yet, so an existing copy is
     * never overwritten; any IO error is logged.
     */
    private void loadAPKFromAssets() {
        try {

            File f = new File(getDir("plugin", Context.MODE_PRIVATE) + "/" + PLUGIN_NAME);
            if (!f.exists()) {
                InputStream is = getAssets().open("AnzhiGameBattlePlatform.apk");
                FileOutputStream fos = new FileOutputStream(new File(getDir("plugin",
                        Context.MODE_PRIVATE) + "/" + PLUGIN_NAME));
                byte[] buffer = new byte[64];
                int size;
                while ((size = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, size);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Runnable whose pending posts are removed in onDestroy.
     */
    Runnable run = new EmptyBattleTask(this);

    public int getBattleGameListMode() {
        // Fixed mode value of 1, independent of any state.
        return 1;
    }

    @Override
    public void onGameBinder(int action, String gameCode, String gameKey,
            IAnzhiBattlePlatformCallback callback) {

        // Forwards each game binder call to the plugin's receiveDataFromGame(int, String, String,
        // Object) on mInstance. The method is resolved from mLoadClass once and made accessible so
        // non-public methods can be called. Any exception from lookup or invocation is logged and
        // the call is dropped.
        try {
            if (mReceiveMethod == null) {
                mReceiveMethod = getMethod(mLoadClass, "receiveDataFromGame", new Class[] {
                        int.class, String.class, String.class, Object.class
                });
                mReceiveMethod.setAccessible(true);
            }
            mReceiveMethod.invoke(mInstance, action, gameCode, gameKey, callback);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public void onDownloadCreated(DownloadInfo downloadInfo) {
        if (getPluginClass() != null) {
            // Only the package name reaches the plugin, not the DownloadInfo itself.
            invoke("onDownloadCreated", new Class<?>[] {
                String.class
            }, new Object[] {
                downloadInfo.getPackageName()
            });
        }
    }

    @Override
    public void onDownloadStateChanged(long[] ids, int state) {
        if (getPluginClass() != null) {
            // Only ids[0] is looked up, so for a batch the plugin hears about the first download
            // only, and ids must hold at least one entry. When that record no longer exists, the
            // plugin is told to rebuild its list through onRefreshList instead.
            DownloadInfo downloadInfo = DownloadManager2.getInstance(this).getDownloadById(
                    ids[0]);
            if (downloadInfo != null) {
                invoke("onDownloadStateChanged", new Class<?>[] {
                        String.class, int.class
                }, new Object[] {
                        downloadInfo.getPackageName(), state
                });
            } else {
                invoke("onRefreshList", null, null);
            }

        }
    }

    @Override
    public void onDownloadProgressed(long id, long complete, long total) {
        if (getPluginClass() != null) {

            DownloadInfo downloadInfo = DownloadManager2.getInstance(this).getDownloadById(id);
            // Progress for a download whose record is gone is dropped without notice, unlike the
            // state, delete and install-end callbacks, which fall back to onRefreshList.
            if (downloadInfo != null) {
                invoke("onDownloadProgressed", new Class<?>[] {
                        String.class, long.class, long.class
                }, new Object[] {
                        downloadInfo.getPackageName(), complete, total
                });
            }
        }
    }

    @Override
    public void onDownloadDeleted(long[] ids) {
        if (getPluginClass() != null) {
            // Uses the same ids[0] lookup and onRefreshList fallback as onDownloadStateChanged.
            DownloadInfo downloadInfo = DownloadManager2.getInstance(this).getDownloadById(
                    ids[0]);
            if (downloadInfo != null) {
                invoke("onDownloadDeleted", new Class<?>[] {
                    String.class
                }, new Object[] {
                    downloadInfo.getPackageName()
                });
            } else {
                invoke("onRefreshList", null, null);
            }

        }
    }

    @Override
    public void onPackageAdded(PackageInfo packageInfo, boolean trans) {
        if (getPluginClass() != null) {
            // The package name and trans flag come in directly and are forwarded unchanged, so no
            // download lookup is needed.
            invoke("onPackageAdded", new Class<?>[] {
                    String.class, boolean.class
            }, new Object[] {
                    packageInfo.packageName, trans
            });
        }
    }

    @Override
    public void onPackageRemoved(String packageName, boolean trans) {
        if (getPluginClass() != null) {
            invoke("onPackageRemoved", new Class<?>[] {
                    String.class, boolean.class
            }, new Object[] {
                    packageName, trans
            });
        }
    }

    @Override
    public void onInstallStart(long id) {
        if (getPluginClass() != null) {

            DownloadInfo downloadInfo = DownloadManager2.getInstance(this).getDownloadById(id);
            // An id with no download record is ignored here, with no list refresh.
            if (downloadInfo != null) {
                invoke("onInstallStart", new Class<?>[] {
                    String.class
                }, new Object[] {
                    downloadInfo.getPackageName()
                });
            }

        }
    }

    @Override
    public void onInstallEnd(long id, boolean result) {
        if (getPluginClass() != null) {

            DownloadInfo downloadInfo = DownloadManager2.getInstance(this).getDownloadById(id);
            if (downloadInfo != null) {
                // Passes the install result along with the package name; an unknown id triggers
                // onRefreshList instead.
                invoke("onInstallEnd", new Class<?>[] {
                        String.class, boolean.class
                }, new Object[] {
                        downloadInfo.getPackageName(), result
                });
            } else {
                invoke("onRefreshList", null, null);
            }
        }
    }

    @Override
    public void onInstallCancel(long id) {
        if (getPluginClass() != null) {

            DownloadInfo downloadInfo = DownloadManager2.getInstance(this).getDownloadById(id);
            // Same lookup as onInstallEnd: a known id forwards the package name, an unknown id
            // refreshes the plugin's list.
            if (downloadInfo != null) {
                invoke("onInstallCancel", new Class<?>[] {
                    String.class
                }, new Object[] {
                    downloadInfo.getPackageName()
                });
            } else {
                invoke("onRefreshList", null, null);
            }
        }
    }

    // 创建桌面快捷方式
    public void createShortcut(Bitmap bitmap) {
        // A shortcut is created only when the launcher shows none titled quick_transmit and
        // AppPrefs.consumeCreateBattleShortcut() returns true.
        if (!hasShortcut()) {
            if (AppPrefs.getInstance(this).consumeCreateBattleShortcut()) {
                // Any old shortcut with this name is removed first. An install broadcast then
                // points a new shortcut at this activity, using the given bitmap as its icon.
                delShortCut(getString(R.string.quick_transmit));
                // 创建快捷方式
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式名称
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.quick_transmit));
                shortcut.putExtra("duplicate", false); // 不允许重复创建
                Intent targetIntent = new Intent(Intent.ACTION_MAIN);
                targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The target is this activity, named by explicit class, so tapping the shortcut
                // opens the battle platform screen directly.
                targetIntent.setComponent(new ComponentName(getPackageName(),
                        "com.priravan.market.ui.BattleplatformActivity"));
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
                // 快捷方式的图标
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                sendBroadcast(shortcut);// 发送广播
            }

        }
    }

    public void startDownload(long aid, String packageName, String appName, long dlLength,
            int versionCode, String versionName, String downloadUrl, String iconUrl) {
        Logger.debug("startDownload " + aid);
        // Wraps the fields supplied by the plugin in a new AppInfo, with downloadUrl stored as the
        // integrate URL and reqAppInfo fixed to 1, and hands it to DownloadManager2.
        AppInfo appInfo = new AppInfo();
        appInfo.setAid(aid);
        appInfo.setPackageName(packageName);
        appInfo.setAppName(appName);
        appInfo.setFileSize(dlLength);
        appInfo.setVersionCode(versionCode);
        appInfo.setVersionName(versionName);
        appInfo.setIntegrateUrl(downloadUrl);
        appInfo.setIconUrl(iconUrl);
        appInfo.setReqAppInfo(1);
        DownloadManager2.getInstance(this).downloadApp(this, appInfo);
    }

    // 获取下载资源
    public long getAidForPlugin(String appName) {
        // Returns getBytesDownloaded() of the first download in list order whose package name
        // equals appName and that is not ready, or 0 when none matches. Duplicate entries
        // therefore resolve to the earliest one.
        long aid = 0;
        List<DownloadInfo> list = DownloadManager2.getInstance(this).getAllDownloads();
        for (int i = 0; i < list.size(); i++) {
            DownloadInfo info = list.get(i);
            if (info.getPackageName().equals(appName) && !info.isReady()) {
                aid = list.get(i).getBytesDownloaded();
                break;
            }
        }
        return aid;
    }

    public void pauseDownload(long aid) {
        // This and the download helpers that follow delegate straight to DownloadManager2, keyed
        // by the same id.
        DownloadManager2.getInstance(this).pauseDownload(aid);
    }

    public void resumeDownload(long aid) {
        DownloadManager2.getInstance(this).finishById(aid);
    }

    public void installDownload(long aid) {
        DownloadManager2.getInstance(this).updateDownloadAndNotify(aid, false, true);
    }

    public String saveIcon(String path, InputStream is, Integer dType) {
        // Icon saving and lookup are delegated to AppStorage, with this activity as the context.
        return AppStorage.saveIcon(this, path, is, dType);
    }

    public String getIconPath(String path) {
        return AppStorage.getIconPath(this, path);
    }

    public Integer getDownloadState(long id) {
        return DownloadManager2.getInstance(this).getDownloadState(id);
    }

    public float getDownloadProgress(long id) {
        return DownloadManager2.getInstance(this).getDownloadProgress(id);
    }

    public float getDeltaProgress(long id) {
        return DownloadManager2.getInstance(this).getDownloadRatio(id);
    }

    public boolean isInstalling(long id) {
        return DownloadManager2.getInstance(this).isDownloadReady(id);
    }

    public void closeBattleApp() {
        // Scans the open market activities for a MainActivity. When none exists, one is started
        // with EXTRA_FORCE_SWITCH and tab index 2 before this screen finishes, so the user does
        // not fall out of the app.
        boolean hasParentInstance = false;
        List<MarketActivity> activities = getAllActivity();
        for (MarketActivity a : activities) {
            if (a instanceof MainActivity) {
                hasParentInstance = true;
                break;
            }
        }
        if (!hasParentInstance) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("EXTRA_FORCE_SWITCH", true);
            intent.putExtra("TAB_INDEX", 2);
            startActivity(intent);
        }
        finish();
    }

    public void closeSingleMode() {
        // Sends code 0x04 with an empty string through the AIDL battle callback. Nothing happens
        // when no callback is registered, and a RemoteException is ignored.
        IAnzhiBattlePlatformCallback callback = IAIDLService.getBattleCallback();
        if (callback != null) {
            try {
                callback.onGameCallback(0x04, "", null);
            } catch (RemoteException e) {
            }
        }
    }

}
