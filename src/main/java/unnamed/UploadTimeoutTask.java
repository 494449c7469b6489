package unnamed;

import android.widget.Toast;

import com.azyx.R;

/**
 * Upload timeout check. It does nothing if a result arrived first, and it skips the dialog and
 * toast once the activity is finishing.
 */
class UploadTimeoutTask implements Runnable {

	final UserCenterView owner;

	UploadTimeoutTask(UserCenterView owner) {
		this.owner = owner;
	}

	public void run() {
		// Cancel the upload and show an error if no result has arrived.
		if (owner.uploadResult == null) {
			owner.onCancel(owner.loadingDialog);
			if (owner.activity != null && !owner.activity.isFinishing()) {
				owner.activity.dismissDialogSafe(14);
				owner.activity.showToastSafe(
						R.string.service_connection_error_title,
						Toast.LENGTH_SHORT);
			}
		}
	}
}
