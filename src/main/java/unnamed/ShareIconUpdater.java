/*
 * Runnable that puts a drawable into the image view returned by getQrCodeView. The drawable is
 * captured at construction, so it can be built in one place and applied wherever the runnable is
 * later run.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.priravan.market.ui.InviteInstallAnzhiActivity;

public class ShareIconUpdater implements Runnable {

    final InviteInstallAnzhiActivity activity;
    final Drawable drawable;

    public ShareIconUpdater(InviteInstallAnzhiActivity activity, Drawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        InviteInstallAnzhiActivity.getQrCodeView(activity).setImageDrawable(drawable);
    }
}
