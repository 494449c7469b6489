/*
 * Shows a short avatar-upload-success toast through the activity's showToastSafe.
 */
package unnamed;

import android.widget.Toast;

import com.azyx.R;

class UploadSuccessToast implements Runnable {

	final UserCenterView owner;

	UploadSuccessToast(UserCenterView owner) {
		this.owner = owner;
	}

	public void run() {
		owner.activity.showToastSafe(
				R.string.toast_avatar_upload_successful, Toast.LENGTH_SHORT);
	}
}
