/*
 * Click handler for a dialog button that opens AppDetailsActivity for one app, given its package
 * name and display name. It packs these into a fresh AppInfo and starts the screen from the invite
 * activity that owns the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.InviteInstallAnzhiActivity;

public class AppDetailsOpener implements DialogInterface.OnClickListener {

    final InviteInstallAnzhiActivity activity;
    final String packageName;
    final String appName;

    public AppDetailsOpener(InviteInstallAnzhiActivity activity, String packageName, String appName) {
        this.activity = activity;
        this.packageName = packageName;
        this.appName = appName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, AppDetailsActivity.class);
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(packageName);
        appInfo.setAppName(appName);
        // Source position 0 and the extras below (data type 2, auto-down 1) are fixed values, so
        // every click sends the same flags. Only the package and app name vary.
        appInfo.setSrcPosition(0);
        intent.putExtra("EXTRA_DATA", appInfo);
        intent.putExtra("EXTRA_DATA_TYPE", 2);
        intent.putExtra("EXTRA_AUTODOWN", 1);
        activity.startActivity(intent);
    }
}
