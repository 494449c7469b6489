/*
 * Holds the scan activity and ends it with finish when the back arrow of the action bar fires; no
 * result is set.
 */
package unnamed;

import com.priravan.market.zxing.CaptureActivity;

/**
 * Back arrow of the scan screen's action bar. It closes the scan screen.
 */
public class CaptureBackListener implements OnBackClickListener {
    final CaptureActivity activity;

    public CaptureBackListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }
}
