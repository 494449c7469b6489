/*
 * Dialog button handler that closes the dialog and then opens AppDetailsActivity for one app. The
 * app is described only by its package and display name, wrapped in a fresh AppInfo and sent under
 * EXTRA_DATA with EXTRA_DATA_TYPE 1.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

/**
 * Opens the detail page of an app that sharing needs but that is not installed, so that it can be
 * installed from there.
 */
public class OpenAppDetailsListener implements DialogInterface.OnClickListener {
    final MarketActivity activity;
    final String packageName;
    final String appName;

    public OpenAppDetailsListener(MarketActivity activity, String packageName, String appName) {
        this.activity = activity;
        this.packageName = packageName;
        this.appName = appName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first whichever button was pressed, since which is never read.
        dialog.dismiss();
        AppInfo info = new AppInfo();
        info.setPackageName(packageName);
        info.setAppName(appName);
        Intent intent = new Intent(activity, AppDetailsActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_DATA", info);
        activity.startActivity(intent);
    }
}
