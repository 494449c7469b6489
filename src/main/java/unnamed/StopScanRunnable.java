/*
 * Stops the shared scan animation and removes the scan image's background so the image disappears;
 * StartScanRunnable later puts both back. It runs through the view's post.
 */
package unnamed;

class StopScanRunnable implements Runnable {
    final ClearProgressView owner;

    StopScanRunnable(ClearProgressView owner) {
        this.owner = owner;
    }

    public void run() {
        if(owner.scanImage != null) {
            // DeviceInfo decides between cancel and clearAnimation.
            if(DeviceInfo.canCancelAnimation()) {
                owner.scanAnimation.cancel();
            } else {
                owner.scanImage.clearAnimation();
            }

            owner.scanImage.setBackgroundDrawable(null);
        }
    }
}
