/*
 * Used by handleLaunchDetail when the package is not installed and opt flag bit 2 is set;
 * onIdReady ignores its id and opens details from the launch info with autoDown 0.
 */
package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.LaunchAppDetailInfo;

class AppDetailCallback
    implements IdCallback
{

    final AppLaunchHandler owner;
    final AppInfo info;
    final LaunchAppDetailInfo detail;

    AppDetailCallback(AppLaunchHandler applaunchhandler, AppInfo appinfo, LaunchAppDetailInfo launchappdetailinfo)
    {
        owner = applaunchhandler;
        info = appinfo;
        detail = launchappdetailinfo;
    }

    @Override
    public void onIdReady(long l)
    {
        owner.openAppDetailsFromLaunch(info, detail);
    }
}
