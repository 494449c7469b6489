/*
 * An Android dialog screen that shows the "need uninstall" message for a download and waits for
 * that app's package to be removed. onCreate registers the dialog as a package listener and reads
 * the download and two flags from the intent. It then wires the buttons one of two ways, depending
 * on whether AppManager counts the package as an extra app. When the matching package is removed,
 * onPackageRemoved resumes the download with the saved flags and closes the dialog. onDestroy
 * unregisters the listener.
 */
package com.priravan.market.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

import unnamed.DowngradeCancelListener;
import unnamed.DowngradeFinishListener;
import unnamed.DowngradeInstallListener;
import unnamed.DownloadManager2;
import unnamed.PackageChangeListener;

/**
 * 降级下载安装卸载
 */
public class DowngradeInstallDialog extends DialogActivity implements PackageChangeListener {
    /**
     * Both flags default to false when the intent lacks the extra. They are kept only so
     * onPackageRemoved can pass them unchanged to updateDownloadAndNotify.
     */
    private boolean fromNotification = false;
    private boolean autoInstall = false;

    private DownloadInfo downloadInfo;

    /**
     * Static accessor that exposes the private download to any code holding a reference to this
     * dialog.
     */
    public static DownloadInfo getDownloadInfo(DowngradeInstallDialog dialog) {
        return dialog.downloadInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager am = AppManager.getInstance(this);
        DownloadManager2 dlm = DownloadManager2.getInstance(this);
        // Registered for every package change, not just this download's. The matching
        // removePackageListener in onDestroy keeps each created dialog paired with one
        // unregistration.
        am.addPackageListener(this);
        downloadInfo = getIntent().getParcelableExtra("EXTRA_DOWNLOAD_INFO");
        fromNotification = getIntent().getBooleanExtra("EXTRA_FROM_NOTIFICATION", false);
        autoInstall = getIntent().getBooleanExtra("EXTRA_AUTO_INSTALL", false);
        // With no EXTRA_DOWNLOAD_INFO, no message or buttons are set, and onPackageRemoved returns
        // at once for every package.
        if (downloadInfo != null) {
            boolean isExtra = am.isExtraApp(downloadInfo.getPackageName());
            // For an extra app the dialog shows only a positive button, with no negative listener,
            // and cannot be cancelled. Otherwise both buttons get listeners that hold the download
            // manager, and isExtra is false in that branch.
            if (isExtra) {
                getDialogView().setMessage(R.string.dlg_msg_need_uninstall_tips);
                getDialogView().setPositiveText(R.string.dlg_btn_need_ok);
                getDialogView().setPositiveListener(new DowngradeFinishListener(this));
                getDialogView().setCancelable(false);
            } else {
                getDialogView().setMessage(R.string.dlg_msg_need_uninstall_tips);
                getDialogView().setPositiveText(R.string.dlg_btn_need_ok);
                getDialogView().setPositiveListener(new DowngradeInstallListener(this, dlm, isExtra));
                getDialogView().setNegativeListener(new DowngradeCancelListener(this, dlm));
            }
        }
    }

    /**
     * Installs are ignored; only removals drive this dialog.
     */
    @Override
    public void onPackageAdded(PackageInfo pi, boolean isReplace) {

    }

    /**
     * This runs for any removed package, not only downloadInfo's. When downloadInfo's package is
     * removed, it resumes the download with the flags this dialog was opened with, then closes the dialog.
     */
    @Override
    public void onPackageRemoved(String pkg, boolean isReplace) {
        if (downloadInfo == null || !downloadInfo.getPackageName().equals(pkg)) {
            return;
        }
        DownloadManager2.getInstance(this).updateDownloadAndNotify(downloadInfo.getBytesDownloaded(),
                fromNotification, autoInstall);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addPackageListener call from onCreate.
        super.onDestroy();
        AppManager am = AppManager.getInstance(this);
        am.removePackageListener(this);
    }
}
