/*
 * Posted by reloadUpdates after a batch download request when shouldBlockDownload is false. It
 * shows the toast_mobile_download_for_only_wifi string as a short toast.
 */
package unnamed;

import android.widget.Toast;

import com.azyx.R;

class WifiOnlyToastRunnable implements Runnable {
    final UpdateListAdapter owner;

    WifiOnlyToastRunnable(UpdateListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MarketActivity.showToastInForeground(
                R.string.toast_mobile_download_for_only_wifi,
                Toast.LENGTH_SHORT);
    }
}
