/*
 * Dialog for a downloaded package that already has an installed copy, leading the user from
 * removing that copy to installing the new one. onCreate reads the DownloadInfo extra and picks
 * one of two layouts. Packages that AppManager flags as extra apps get only an OK button, and a
 * pending auto install is cancelled. All others get uninstall and cancel buttons. Once the package
 * is gone, detected on resume or through onPackageRemoved, the dialog switches to the
 * install-new-version prompt, or closes in auto-install mode. Static getters expose the dialog's
 * state to other classes.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

import unnamed.CloseClickListener;
import unnamed.ConfirmClickListener;
import unnamed.DownloadManager2;
import unnamed.HighPriorityTaskQueue;
import unnamed.Logger;
import unnamed.PackageChangeListener;
import unnamed.RefreshRunnable;
import unnamed.RetryRunnable;
import unnamed.SubmitClickListener;
import unnamed.UninstallClickListener;

public class CheckSignatureDialog extends DialogActivity implements PackageChangeListener {

    private AppManager appManager;

    /**
     * Stays null unless onCreate finds a DownloadInfo extra.
     */
    private String packageName = null;

    private boolean autoInstall;

    /**
     * Taken from getBytesDownloaded of the DownloadInfo extra and passed to cancelInstall.
     */
    private long downloadId;

    private DownloadManager2 downloadManager;

    private boolean fromNotification;

    public static String getTargetPackage(CheckSignatureDialog dialog) {
        return dialog.packageName;
    }

    public static boolean isAutoInstall(CheckSignatureDialog dialog) {
        return dialog.autoInstall;
    }

    public static long getDownloadId(CheckSignatureDialog dialog) {
        return dialog.downloadId;
    }

    public static DownloadManager2 getDownloadManager(CheckSignatureDialog dialog) {
        return dialog.downloadManager;
    }

    public static boolean isFromNotification(CheckSignatureDialog dialog) {
        return dialog.fromNotification;
    }

    public static void refreshDialog(CheckSignatureDialog dialog) {
        dialog.showInstallNewVersion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = AppManager.getInstance(this);
        downloadManager = DownloadManager2.getInstance(this);
        appManager.addPackageListener(this);
        Intent intent = getIntent();
        fromNotification = intent.getBooleanExtra("EXTRA_IS_FROM_NOTIFICATION", false);
        autoInstall = intent.getBooleanExtra("EXTRA_AUTO_INSTALL", false);
        DownloadInfo downloadInfo = (DownloadInfo) intent.getParcelableExtra("EXTRA_DOWNLOAD_INFO");
        // Without a DownloadInfo extra, the dialog keeps DialogActivity's default OK and cancel
        // buttons.
        if (downloadInfo != null) {

            packageName = downloadInfo.getPackageName();
            downloadId = downloadInfo.getBytesDownloaded();
            getDialogView().setTitleBarVisible(false);
            if (appManager.isExtraApp(packageName)) {
                getDialogView().setMessage(R.string.system_app_des);
                getDialogView().setPositiveText(R.string.ok);
                getDialogView().setPositiveListener(new CloseClickListener(this));
                getDialogView().setNegativeVisible(false);
                // In auto-install mode, the pending install for this download is cancelled here.
                if (autoInstall) {
                    downloadManager.cancelInstall(downloadId);
                }
            } else {
                getDialogView().setMessage(R.string.thirdparty_app_des);
                getDialogView().setPositiveText(R.string.uninstall_old_ver);
                getDialogView().setPositiveListener(new UninstallClickListener(this));
                getDialogView().setNegativeText(R.string.cancel);
                getDialogView().setNegativeListener(new ConfirmClickListener(this));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("------isInstall " + appManager.isInstalled(packageName));
        // A package that is no longer installed when the dialog returns to the foreground finishes
        // the dialog in auto-install mode, or otherwise switches it to the install prompt.
        if (!appManager.isInstalled(packageName)) {
            if (autoInstall) {
                finish();
            } else {
                showInstallNewVersion();
            }
        }
    }

    private void showInstallNewVersion() {
        Logger.info("refresh check sign dialog ");
        getDialogView().setPositiveText(R.string.install_new_ver);
        getDialogView().setMessage(R.string.install_new_ver_des);
        getDialogView().setPositiveListener(new SubmitClickListener(this));
    }

    @Override
    public boolean onBackKeyPressed() {
        // Back cancels the pending install only in auto-install mode while the old package is
        // still present. After that it always closes the dialog and consumes the key.
        if (autoInstall && appManager.isInstalled(packageName)) {
            downloadManager.cancelInstall(downloadId);
        }
        finish();
        return true;
    }


    @Override
    protected void onHandleMessage(Message msg) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appManager.removePackageListener(this);
    }

    @Override
    public void onPackageAdded(PackageInfo packageInfo, boolean trans) {}

    @Override
    public void onPackageRemoved(String name, boolean trans) {
        // The refresh is posted rather than run inline. In auto-install mode, RetryRunnable is
        // queued on HighPriorityTaskQueue and the dialog closes without waiting for it.
        if (name.equals(packageName)) {
            post(new RefreshRunnable(this));
            if (autoInstall) {
                HighPriorityTaskQueue.execute(new RetryRunnable(this));
                finish();
            }
        }
    }

}
