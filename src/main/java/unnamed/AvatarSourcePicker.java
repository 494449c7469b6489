/*
 * Handles avatar source choices for a UserCenterView: a gallery pick or a camera capture. Each is
 * started for a result only when the activity reports a handler for the Intent. Cancel does
 * nothing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

class AvatarSourcePicker implements AvatarActions {

	final UserCenterView owner;

	AvatarSourcePicker(UserCenterView owner) {
		this.owner = owner;
	}

	public void onCancel() {
		// No implementation needed.
	}

	public void onPickPhoto() {
		Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
		getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");

		if (owner.activity.isIntentAvailable(getAlbum)) {
			owner.activity.startActivityForResult(getAlbum, 10);
		}
	}

	public void onTakePhoto() {
		Intent getCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A new timestamped name is stored in UserCenterView's static field before getCameraFile
		// builds the output file, so each capture gets its own name.
		UserCenterView.currentCameraCacheName = "avatar_camara_cache"
				+ System.currentTimeMillis();
		getCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(owner
				.getCameraFile()));
		if (owner.activity.isIntentAvailable(getCamera)) {
			owner.activity.startActivityForResult(getCamera, 9);
		}
	}
}
