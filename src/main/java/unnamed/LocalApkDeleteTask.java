/*
 * Deletes the owner's apks, dismisses the waiting dialog, reports batch failures, restarts the
 * scan and records one analytics event per apk.
 */
package unnamed;

import com.priravan.market.model.LocalApkInfo;
import com.priravan.market.ui.LocalPackageActivity;
import com.azyx.R;

class LocalApkDeleteTask implements Runnable {
	final LocalApkDeleteListener owner;
	final LoadingDialog dialog;

	LocalApkDeleteTask(LocalApkDeleteListener localapkdeletelistener, LoadingDialog loadingdialog) {
		owner = localapkdeletelistener;
		dialog = loadingdialog;
	}

	public void run() {
		// The size is taken before any deletion; the final loop records one LOCAL_APK event per
		// entry counted here.
		int i = owner.list.size();
		int j = 0;
		// Non-batch mode removes entries one at a time and leaves the failure count j at 0, so no
		// failure toast follows.
		if (!owner.batchDelete) {
			Logger.debug("onClick remove apk");
			for (int k = 0; k < owner.list.size(); k++) {
				LocalPackageActivity.getScanManager(owner.activity).removeApk(((LocalApkInfo)owner.list.get(k)).getIconUrl());
			}
		}
		else 
		{
			// Batch mode takes the failure count from deleteApks. For example, 2 failures show the
			// fail message formatted with 2.
			j = LocalPackageActivity.getScanManager(owner.activity).deleteApks(owner.list);
		}

		if (dialog != null)
			dialog.dismiss();
		if (j > 0)
			owner.activity.showToastSafe(owner.activity.getThemeString(R.string.local_deleteapk_fail, new Object[] { Integer.valueOf(j) }),
					0);
		LocalPackageActivity.startScan(owner.activity);
		for (int l = 0; l < i; l++)
			BehaviorAnalyzer.getInstance(owner.activity).recordEvent("LOCAL_APK", 2);

	}
}
