/*
 * Shows the forced self-update dialog when the market starts. onCreate takes the pending update
 * from AppManager and shows it at once; if there is none, it shows a loading dialog and runs
 * ManagerRefreshTask on the serial executor, with UpdateInfoCallback as the callback. showUpdate
 * works out whether the package is already downloaded, builds the DownloadProgressView and wires
 * the exit and install buttons. The static accessors let other classes that receive this dialog
 * read its private state and call showUpdate. The back key exits the market only on a second press
 * within three seconds.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.MarketUpdateInfo;
import com.azyx.R;

import unnamed.ExitMarketClickListener;
import unnamed.ForceUpdateDownloadListener;
import unnamed.LoadingDialog;
import unnamed.ManagerRefreshTask;
import unnamed.UpdateClickListener;
import unnamed.UpdateInfoCallback;
import unnamed.FileUtils;
import unnamed.SerialTaskExecutor;
import unnamed.DownloadManager2;
import unnamed.DownloadProgressView;

// 启动市场时的强制升级对话框界面
public class MarketForceUpdateDialog extends DialogActivity{
    // 上次返回键点击时间
    private long lastBackPressTime;

    // 静默下载的市场应用安装包是否已下载
    private boolean silentDownloaded;
    // 市场自身更新应用是否已下载
    private boolean downloaded;
    // 市场升级应用信息
    private MarketUpdateInfo updateInfo;
    // 市场升级推送信息
    private String pushInfo;

    // 下载进度控件
    private DownloadProgressView updateHelper;

    /**
     * Static accessors expose private fields to other classes that receive this dialog, since
     * those fields have no instance getters.
     */
    public static DownloadProgressView getUpdateHelper(MarketForceUpdateDialog dialog) {
        return dialog.updateHelper;
    }

    public static MarketUpdateInfo getUpdateInfo(MarketForceUpdateDialog dialog) {
        return dialog.updateInfo;
    }

    public static void setUpdateInfo(MarketForceUpdateDialog dialog, MarketUpdateInfo updateInfo) {
        dialog.updateInfo = updateInfo;
    }

    public static String getPushInfo(MarketForceUpdateDialog dialog) {
        return dialog.pushInfo;
    }

    public static boolean isDownloaded(MarketForceUpdateDialog dialog) {
        return dialog.downloaded;
    }

    public static boolean isSilentDownloaded(MarketForceUpdateDialog dialog) {
        return dialog.silentDownloaded;
    }

    /**
     * Forwards to the private showUpdate, so the dialog can be populated from outside once update
     * info is at hand.
     */
    public static void callShowUpdate(MarketForceUpdateDialog dialog, MarketUpdateInfo update) {
        dialog.showUpdate(update);
    }

    /**
     * A zero lastBackPressTime makes the first back press always show the toast, because the
     * current time minus 0 is far above 3000 ms.
     */
    public MarketForceUpdateDialog() {
        super();
        lastBackPressTime = 0L;
        silentDownloaded = false;
        downloaded = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager appManager = AppManager.getInstance(getApplicationContext());
        // 要求更新的应用信息
        updateInfo = appManager.getMarketUpdate();
        // The silent-download flag is only a hint; showUpdate clears it when the downloaded file
        // is missing.
        pushInfo = getIntent().getStringExtra("EXTRA_PUSH_INFO");
        silentDownloaded = getIntent().getBooleanExtra("EXTRA_SILENT_DOWNLOADED", false);

        if (updateInfo != null) {
            // 获取到升级信息时，直接显示对话框
            showUpdate(updateInfo);
        } else {
            // 显示加载框
            LoadingDialog loadingDialog = new LoadingDialog(this);
            // The loading dialog and the manager are both handed to the callback that runs after
            // the refresh task.
            loadingDialog.show();
            // 业务管理器需要刷新时，得显示此加载框
            SerialTaskExecutor.executeWithCallback(new ManagerRefreshTask(this, appManager),
                    new UpdateInfoCallback(this, appManager, loadingDialog));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // updateHelper is only created in showUpdate, so it stays null if the update was never
        // shown.
        if (updateHelper != null) {
            updateHelper.unregisterListener();
        }
    }

    /**
     * Builds the update UI for the given update info and may run more than once; each call
     * replaces updateHelper.
     */
    private void showUpdate(MarketUpdateInfo update) {
        // Marked downloaded only when the record is in state 5, matches the requested version
        // code, and FileUtils.exists is true for its getIconUrl().
        DownloadInfo download = DownloadManager2.getInstance(this).getDownloadById(update.getAid());
        if (download != null && download.getState() == 5
                && download.getVersionCode() == update.getVersionCode()
                && FileUtils.exists(download.getIconUrl())) {
            downloaded = true;
        }
        // silentDownloaded survives only when there is no download record or the record's file
        // exists. For example, with a record whose getIconUrl path is gone, a true extra becomes
        // false.
        if (silentDownloaded && download != null && !FileUtils.exists(download.getIconUrl())) {
            silentDownloaded = false;
        }

        updateHelper = new DownloadProgressView(this);
        updateHelper.startDownload();
        // The listener receives this dialog; onDestroy unregisters it through updateHelper.
        updateHelper.setListener(new ForceUpdateDownloadListener(this));

        // The negative button exits the market, and the positive button installs the given update.
        getDialogView().setNegativeListener(new ExitMarketClickListener(this));
        getDialogView().setPositiveText(R.string.install_now);
        getDialogView().setPositiveListener(new UpdateClickListener(this, update));
        getDialogView().setBottomView(updateHelper.createView());
    }

    @Override
    protected boolean onBackKeyPressed() {
        // 在3秒内连续点击两次返回才退出
        long current = System.currentTimeMillis();
        // Milliseconds since the last recorded press, or since 0 on the first press.
        long time = current - lastBackPressTime;
        // Example: a press at t shows the toast, and a second press at t+1500 gives 1500, which
        // lies in (0, 3000) and exits. A gap of exactly 3000 ms, or a gap of zero or less, falls
        // through to the default back handling.
        if (time > 3 * 1000) {
            showToastSafe(getString(R.string.toast_confirm_exit), Toast.LENGTH_SHORT);
            lastBackPressTime = System.currentTimeMillis();
        } else if (time > 0 && time < 3 * 1000) {
            exitMarket(true);
        } else {
            return super.onBackKeyPressed();
        }
        // Both the toast branch and the exit branch consume the key.
        return true;
    }
}
