/*
 * Deletes a cached APK for UninstallClickListener2 when run, passing the item's icon URL value to
 * removeApk, then dismisses the waiting dialog. A failed removal shows a toast, and a success
 * records LOCAL_APK event 2.
 */
package unnamed;

import android.widget.Toast;

import com.azyx.R;

class DeleteApkTask implements Runnable {

    final LoadingDialog                    progressDialog;

    final UninstallClickListener2 owner;

    DeleteApkTask(UninstallClickListener2 owner, LoadingDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        boolean ret = ApkCacheManager.getInstance(owner.activity).removeApk(owner.appInfo.getIconUrl());
        // The dialog is dismissed before the result is reported, whatever the outcome.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!ret) {
            owner.activity.showToastSafe(owner.activity.getThemeString(R.string.local_deleteapk_fail, 1), Toast.LENGTH_SHORT);
        } else {
            BehaviorAnalyzer.getInstance(owner.activity).recordEvent("LOCAL_APK", 2);
        }
    }
}
