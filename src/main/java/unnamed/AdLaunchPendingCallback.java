/*
 * Used by handleAdClickWithInfo when the installed version is at or above the state code and bit
 * 0x40 is set; onIdReady ignores its id and opens the stored app details.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class AdLaunchPendingCallback
    implements IdCallback
{

    final AppLaunchHandler owner;
    final AppInfo info;
    final DownloadTaskInfo ad;

    AdLaunchPendingCallback(AppLaunchHandler applaunchhandler, AppInfo appinfo, DownloadTaskInfo downloadtaskinfo)
    {
        owner = applaunchhandler;
        info = appinfo;
        ad = downloadtaskinfo;
    }

    @Override
    public void onIdReady(long l)
    {
        owner.openAppDetails(info, ad);
    }
}
