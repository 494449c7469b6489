/*
 * Copies the camera photo into the system image gallery as a background task, started from
 * handleActivityResult's camera branch. It reads the file named by
 * UserCenterView.currentCameraCacheName in the screen directory, decodes it and inserts it through
 * MediaStore. It does nothing once the activity is finishing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class CameraPhotoSaver implements Runnable {
    final UserCenterView owner;

    CameraPhotoSaver(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if (owner.activity != null && !owner.activity.isFinishing()) {
            BitmapFactory.Options options = null;
            FileInputStream fis = null;
            Bitmap bitmap = null;
            try {
                // 只有照相才调用
                options = new BitmapFactory.Options();
                // Purgeable, shareable decode options let the system reclaim the bitmap's pixel
                // memory under pressure; newer Android releases ignore these flags.
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inDither = false;
                fis = new FileInputStream(new File(AppStorage.getScreenDirectory()
                        + UserCenterView.currentCameraCacheName));
                if (fis != null) {
                    bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                    // insertImage stores its own copy in the gallery, so the local bitmap can be
                    // recycled in finally.
                    Uri.parse(MediaStore.Images.Media.insertImage(owner.activity
                            .getContentResolver(), bitmap, UserCenterView.currentCameraCacheName, null));
                }
            } catch (Exception e) {
                // Any failure, a missing cache file included, is only logged.
                Logger.error(e);
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                }
            }
        }
    }
}
