/*
 * Opens the app details screen with extras that ask it to download automatically for the given map
 * id, then dismisses the main activity's overlay.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MainActivity;

public class AutoDownloadLauncher implements Runnable {
    final MainActivity activity;
    final String mapId;

    public AutoDownloadLauncher(MainActivity activity, String mapId) {
        this.activity = activity;
        this.mapId = mapId;
    }

    @Override
    public void run() {
        // Only the source type is set on this AppInfo, and the map id travels separately in
        // EXTRA_MAP_ID.
        AppInfo sysbol = new AppInfo();
        sysbol.setSourceType(1);
        Intent intent = new Intent(this.activity, AppDetailsActivity.class);
        intent.putExtra("EXTRA_AUTODOWN", 1);
        intent.putExtra("EXTRA_DATA_TYPE", 7);
        intent.putExtra("EXTRA_MAP_ID", this.mapId);
        intent.putExtra("EXTRA_DATA", sysbol);
        this.activity.startActivity(intent);
        // The overlay is dismissed after startActivity, so it stays up until the launch has been
        // requested.
        this.activity.dismissOverlayOnUi();
    }
}
