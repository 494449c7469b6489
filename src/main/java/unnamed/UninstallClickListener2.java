/*
 * Hands itself to DeleteApkTask after showing a waiting dialog, and the task reads appInfo and
 * activity from it.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.LocalApkInfo;
import com.azyx.R;

/**
 * Confirm handler for the delete dialog. It shows a waiting dialog and hands a DeleteApkTask to
 * TaskExecutor.
 */
class UninstallClickListener2 implements android.content.DialogInterface.OnClickListener {

    public LocalApkInfo appInfo;

    BaseActivity         activity;

    final InstalledAppAdapter adapter;

    public UninstallClickListener2(InstalledAppAdapter adapter, LocalApkInfo appInfo, BaseActivity activity) {
		this.adapter = adapter;
		this.appInfo = appInfo;
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoadingDialog progressDialog = new LoadingDialog(activity);
        // Non-cancelable, so the screen stays blocked until DeleteApkTask dismisses the dialog
        // after removal.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(R.string.waiting);
        progressDialog.show();
        DeleteApkTask task = new DeleteApkTask(this, progressDialog);
        TaskExecutor.execute(task);
    }
}
