/*
 * Dialog click handler that asks the app manager to check a single app for updates. When both
 * records were supplied, it uses the update record rather than the plain app record.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;

import java.util.ArrayList;
import java.util.List;

class AppUpdateDialogListener implements DialogInterface.OnClickListener {

    final DownloadManager2 manager;
    final AppUpdateInfo updateInfo;
    final AppInfo appInfo;
    final MarketActivity activity;

    AppUpdateDialogListener(final DownloadManager2 manager, final AppUpdateInfo updateInfo, final AppInfo appInfo, final MarketActivity activity) {
        this.manager = manager;
        this.updateInfo = updateInfo;
        this.appInfo = appInfo;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<AppInfo> list = new ArrayList<AppInfo>();
        // AppUpdateInfo can be added to a List<AppInfo>, so it is an AppInfo. A null updateInfo
        // falls back to appInfo, which is added even if it is null too.
        if(updateInfo != null){
            list.add(updateInfo);
        }else{
            list.add(appInfo);
        }
        AppManager.getInstance(activity).checkUpdates(list);
    }
}
