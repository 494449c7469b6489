/*
 * Restores the scan image's drawable and animation, which StopScanRunnable removes, then starts
 * the shared scan animation; it runs through the view's post.
 */
package unnamed;

import com.azyx.R;

class StartScanRunnable implements Runnable {
    final ClearProgressView owner;

    StartScanRunnable(ClearProgressView owner) {
        this.owner = owner;
    }

    public void run() {
        if(owner.scanImage != null) {
            owner.scanImage.setBackgroundDrawable(owner.themeContext.getThemeDrawable(R.drawable.clear_scaning));
            owner.scanImage.setAnimation(owner.scanAnimation);
        }

        owner.scanAnimation.start();
    }
}
