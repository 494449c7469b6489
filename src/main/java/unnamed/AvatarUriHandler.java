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
	 * Handles one picked image: the crop starts first, then the upload.
	 */
	public void run() {
		owner.startCrop(uri);
		owner.uploadAvatar();
	}
}
