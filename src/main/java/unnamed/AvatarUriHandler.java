package unnamed;

import android.net.Uri;

class AvatarUriHandler implements Runnable {

	final UserCenterView owner;
	final Uri uri;

	AvatarUriHandler(UserCenterView owner, Uri uri) {
		this.owner = owner;
		this.uri = uri;
	}

	/**
	 * Handles one picked image that no crop screen takes: it is cropped here first, then uploaded.
	 */
	public void run() {
		owner.saveCroppedAvatar(uri);
		owner.uploadAvatar();
	}
}
