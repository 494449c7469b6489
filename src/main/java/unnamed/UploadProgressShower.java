/*
 * Creates a cancelable avatar-uploading loading dialog, stores it on the owner and shows it under
 * dialog id 14. Cancelling calls back into the owner, which is set as the OnCancelListener.
 */
package unnamed;

import com.azyx.R;

class UploadProgressShower implements Runnable {
	final UserCenterView owner;

	UploadProgressShower(UserCenterView owner) {
		this.owner = owner;
	}

	public void run() {
		owner.loadingDialog = new LoadingDialog(owner.activity);
		owner.loadingDialog.setCancelable(true);
		owner.loadingDialog.setMessage(owner.activity
				.getThemeString(R.string.dlg_msg_uploading_avatar));
		owner.loadingDialog.setOnCancelListener(owner);
		owner.activity.showDialogSafe(14, owner.loadingDialog);
	}
}
