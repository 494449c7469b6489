/*
 * Used by handleLaunchDetail when the installed version is at or above the state code and bit 0x40
 * is set; onIdReady ignores its id and opens details from the launch info.
 */
package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.LaunchAppDetailInfo;

class AppDetailPendingCallback
    implements IdCallback
{

    final AppLaunchHandler owner;
    final AppInfo info;
    final LaunchAppDetailInfo detail;

    AppDetailPendingCallback(AppLaunchHandler applaunchhandler, AppInfo appinfo, LaunchAppDetailInfo launchappdetailinfo)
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
