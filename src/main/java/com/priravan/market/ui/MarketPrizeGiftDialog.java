/*
 * Shows a redeemed or won prize gift as a card, with one action button that starts, installs or
 * downloads the gift's app. onCreate reads the current prize from TaskPointManager and looks up
 * its AppInfo in the manager's extra data by package name. When that lookup fails, it requests the
 * prize info through PrizeGiftRequestTask. The dialog listens to download and package events while
 * it exists; those handlers post small tasks that refresh or retry. The redeeming flag and a
 * delayed message 1 on the DotsAnimationHandler run while a request is in flight.
 */
package com.priravan.market.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

import unnamed.FileUtils;
import unnamed.DotsAnimationHandler;
import unnamed.DownloadDao2;
import unnamed.DownloadListener;
import unnamed.DownloadManager2;
import unnamed.InstallSoftTextTask;
import unnamed.Logger;
import unnamed.NavigationPath;
import unnamed.PackageChangeListener;
import unnamed.PrizeCardItem;
import unnamed.PrizeGiftClickListener;
import unnamed.PrizeGiftDialogTask;
import unnamed.PrizeGiftDownloadListener;
import unnamed.PrizeGiftInfoCallback;
import unnamed.PrizeGiftRequestTask;
import unnamed.PrizeUserDataInfo;
import unnamed.RetryPrizeGiftTask;
import unnamed.ResumePrizeGiftTask;
import unnamed.SerialTaskExecutor;
import unnamed.SizeFormatter;
import unnamed.TaskPointManager;

public class MarketPrizeGiftDialog extends DialogActivity implements PackageChangeListener,
        DownloadListener {
    // 来源界面类型
    private int from;

    private Handler handler;

    // 正在兑换礼物
    private boolean redeeming;
    // 游戏已下载
    private boolean downloaded;
    // 已领取的礼品
    private PrizeUserDataInfo gift;
    // 礼品对应的应用信息
    private AppInfo appInfo;

    /**
     * Static accessors expose private state and private methods to the helper classes built with
     * this dialog.
     */
    public static PrizeUserDataInfo getGift(MarketPrizeGiftDialog dialog) {
        return dialog.gift;
    }

    public static AppInfo getAppInfo(MarketPrizeGiftDialog dialog) {
        return dialog.appInfo;
    }

    public static void setAppInfo(MarketPrizeGiftDialog dialog, AppInfo appInfo) {
        dialog.appInfo = appInfo;
    }

    public static boolean isRedeeming(MarketPrizeGiftDialog dialog) {
        return dialog.redeeming;
    }

    public static void setRedeeming(MarketPrizeGiftDialog dialog, boolean redeeming) {
        dialog.redeeming = redeeming;
    }

    public static Handler getDotsHandler(MarketPrizeGiftDialog dialog) {
        return dialog.handler;
    }

    public static void callUpdateButtonText(MarketPrizeGiftDialog dialog) {
        dialog.updateButtonText();
    }

    public static void callHandleAction(MarketPrizeGiftDialog dialog) {
        dialog.handleAction();
    }

    public static void callCancelDelayedCheck(MarketPrizeGiftDialog dialog) {
        dialog.cancelDelayedCheck();
    }

    /**
     * The handler is bound to this instance here, so scheduleCheck can use it from the first
     * request on.
     */
    public MarketPrizeGiftDialog() {
        super();
        redeeming = false;
        downloaded = false;
        handler = new DotsAnimationHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // from is read before super.onCreate, so the navigation path is appended before the base
        // dialog is set up.
        from = getIntent().getIntExtra("EXTRA_FROM", 1);
        if (from == 1) {
            NavigationPath.appendPath(39518208);
        } else {
            NavigationPath.appendPath(39583744);
        }

        super.onCreate(savedInstanceState);

        // 安装包下载信息变化监听
        DownloadManager2.getInstance(this).addDownloadListener(this);
        // 安装包状态改变监听
        AppManager.getInstance(this).addPackageListener(this);

        TaskPointManager taskPointManager = TaskPointManager.getInstance();
        // The current prize must be non-null, because its package name is read on the next line.
        gift = taskPointManager.getCurrentPrize();
        // The extra data is keyed by package name; a missing entry gives null here and triggers a
        // prize request below.
        appInfo = (AppInfo) taskPointManager.getExtraData().get(gift.getSoftPkgName());

        // The view is set up before the request, so with a null appInfo the button shows the
        // download text with an empty size part.
        setupView();
        if (appInfo == null) {
            // 必须刷新游戏信息
            requestPrize(false);
        }
        // The window is 94% of the portrait width; for example, 720 px gives 676.8, which the int
        // cast truncates to 676.
        getWindow().setLayout((int) (getPortScreenWidth() * 0.94), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Marks a request in flight and restarts the delayed message before the task is queued. The
     * download flag is passed to the callback and is true only when the call comes from
     * handleAction.
     */
    private void requestPrize(boolean download) {
        redeeming = true;
        scheduleCheck();
        SerialTaskExecutor.executeWithCallback(new PrizeGiftRequestTask(this),
                new PrizeGiftInfoCallback(this, download));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        redeeming = false;
        // 回到来源界面时移除导航路径
        if (from == 1) {
            NavigationPath.removeBackwardTo(39518208, true);
        } else {
            NavigationPath.removeBackwardTo(39583744, true);
        }
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();

        DownloadManager2.getInstance(this).removeDownloadListener(this);
        AppManager.getInstance(this).removePackageListener(this);
        AppManager.getInstance(this).runPendingTask();
    }

    private void setupView() {
        // The card is built for the current gift in mode 2 and refreshed before its view is added
        // as content.
        PrizeCardItem itemHelper = new PrizeCardItem(this, gift, 2);
        itemHelper.refresh();

        // The lottery entry (2) gets the congratulation title and the lottery style; every other
        // value gets the redeem-success title.
        if (from == 2) {
            getDialogView().setTitle(getThemeString(R.string.dlg_congratulate_title));
            getDialogView().setNegativeText(R.string.close);
            getDialogView().applyLotteryStyle();
        } else {
            getDialogView().setTitle(getThemeString(R.string.dlg_redeem_success_title));
            getDialogView().setNegativeText(R.string.close);
        }
        getDialogView().setContentView(itemHelper.getItemView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The button text is set before the listener, so the first label already reflects the
        // install and download state.
        updateButtonText();
        getDialogView().setPositiveListener(new PrizeGiftClickListener(this));
    }

    /**
     * An installed package always wins, even over a finished download. Without AppInfo, the code
     * re-requests the prize with download set to true.
     */
    private void handleAction() {
        AppManager appManager = AppManager.getInstance(this);
        if (appManager.isInstalled(gift.getSoftPkgName())) {
            // 本地已安装，则启动游戏
            startActivityForBackupLauncher(gift.getSoftPkgName());
            finish();
        } else if (appInfo != null) {
            DownloadManager2 downManager = DownloadManager2.getInstance(this);

            // 本地未安装
            DownloadInfo download = downManager.getDownloadById(appInfo.getAid());
            // downloaded is only ever set true here and in updateButtonText; it goes back to false
            // only when the file check fails or a delete event arrives.
            if (download != null && download.getState() == 5
                    && download.getVersionCode() == appInfo.getVersionCode()) {
                downloaded = true;
            }

            // A state-5 record whose file is gone is treated as not downloaded. The download
            // manager deletes it only when the DAO delete affected at least one row.
            if (downloaded && download != null && !FileUtils.exists(download.getIconUrl())) {
                downloaded = false;
                DownloadDao2 downDao = DownloadDao2.getInstance(this);
                if (downDao.deleteWithArgs("aid", download.getBytesDownloaded()) > 0)
                    downManager.deleteDownloadById(download.getBytesDownloaded(), true);
            }

            if (!downloaded) {
                // 记录导航路径
                if (from == 1) {
                    // A child path code is appended before the download starts, matching the entry
                    // type.
                    NavigationPath.appendPath(39518209);
                } else {
                    NavigationPath.appendPath(39583745);
                }

                // The download is started through the application-context instance, with a
                // listener that receives this dialog.
                downManager = DownloadManager2.getInstance(getApplicationContext());
                downManager.downloadApp(this, appInfo,
                        new PrizeGiftDownloadListener(this), null, false, false);
            } else {
                // An already downloaded package is not fetched again; the existing record is
                // updated and its listeners notified.
                downManager.updateDownloadAndNotify(appInfo.getAid(), false, false);
            }
        } else {
            requestPrize(true);
        }
    }

    /**
     * 更新下载的文字提示
     */
    private void updateButtonText() {
        // Repeats the same state-5, version and file check as handleAction, so the label and the
        // action agree.
        if (appInfo != null) {
            DownloadInfo download = DownloadManager2.getInstance(this).getDownloadById(
                    appInfo.getAid());
            if (download != null && download.getState() == 5
                    && download.getVersionCode() == appInfo.getVersionCode()) {
                downloaded = true;
            }

            if (downloaded && download != null && !FileUtils.exists(download.getIconUrl())) {
                downloaded = false;
                DownloadDao2 downDao = DownloadDao2.getInstance(this);
                if (downDao.deleteWithArgs("aid", download.getBytesDownloaded()) > 0)
                    DownloadManager2.getInstance(this).deleteDownloadById(download.getBytesDownloaded(), true);
            }
        }

        AppManager appManager = AppManager.getInstance(this);
        boolean isInstall = appManager.isInstalled(gift.getSoftPkgName());
        Logger.log("initPositiveText isInstall:" + isInstall);

        // Label priority: installed gives start, downloaded gives install, and otherwise download,
        // with the formatted size in parentheses, or nothing when appInfo is null.
        getDialogView().setPositiveText(
                isInstall ? getThemeString(R.string.dlg_start_soft)
                        : (downloaded ? getThemeString(R.string.dlg_install_soft)
                                : getThemeString(R.string.dlg_download_game, appInfo == null ? ""
                                        : "(" + SizeFormatter.format(appInfo.getFileSize()) + ")")));
    }

    /**
     * 发送延时消息
     */
    private void scheduleCheck() {
        // 先清除延时任务
        cancelDelayedCheck();
        // Clearing first keeps at most one pending message 1, which fires 300 ms later.
        handler.sendEmptyMessageDelayed(1, 300);
    }

    private void cancelDelayedCheck() {
        handler.removeMessages(1);
    }

    @Override
    public void onDownloadCreated(DownloadInfo download) {
    }

    @Override
    public void onDownloadStateChanged(long[] id, int state) {
        // The id array is not checked; any state-5 event makes the code re-read this app's record
        // by aid and verify its version.
        if (state != 5 || appInfo == null) {
            return;
        }
        DownloadInfo down = DownloadManager2.getInstance(this).getDownloadById(appInfo.getAid());
        if (down != null && down.getState() == 5
                && down.getVersionCode() == appInfo.getVersionCode()) {
            // The label update is posted as a task rather than run inside the listener callback.
            post(new InstallSoftTextTask(this));
        }
    }

    @Override
    public void onDownloadProgressed(long id, long downloadedSize, long totalSize) {
    }

    @Override
    public void onDownloadDeleted(long[] id) {
        // Only the first id is compared, so a batch delete counts only if this app's aid comes
        // first.
        if (id == null || appInfo == null || id[0] != appInfo.getAid()) {
            return;
        }
        // The flag is reset here because updateButtonText never sets it back to false unless the
        // file check fails.
        downloaded = false;
        post(new ResumePrizeGiftTask(this));
    }

    @Override
    public void onPackageAdded(PackageInfo info, boolean replace) {
        // Only a package matching the gift triggers the retry task; other installs are ignored.
        if (gift.getSoftPkgName().equals(info.packageName)) {
            post(new RetryPrizeGiftTask(this));
        }
    }

    @Override
    public void onPackageRemoved(String packageName, boolean keepData) {
        // Removing the gift's package posts the dialog task so the state can be refreshed.
        if (gift.getSoftPkgName().equals(packageName)) {
            post(new PrizeGiftDialogTask(this));
        }
    }

}
