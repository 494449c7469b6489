/*
 * Used by handleAdClickWithInfo when the installed version is below the ad's state code and bit
 * 0x200 is set; onIdReady ignores its id and reopens the stored details.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class AdLaunchRetryCallback
    implements IdCallback
{

    final AppLaunchHandler owner;
    final AppInfo info;
    final DownloadTaskInfo ad;

    AdLaunchRetryCallback(AppLaunchHandler applaunchhandler, AppInfo appinfo, DownloadTaskInfo downloadtaskinfo)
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
