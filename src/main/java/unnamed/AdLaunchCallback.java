/*
 * Used by handleAdClickWithInfo when the package is not installed and opt flag bit 2 is set;
 * onIdReady ignores its id and opens the stored app details.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class AdLaunchCallback
    implements IdCallback
{

    final AppLaunchHandler owner;
    final AppInfo info;
    final DownloadTaskInfo ad;

    AdLaunchCallback(AppLaunchHandler applaunchhandler, AppInfo appinfo, DownloadTaskInfo downloadtaskinfo)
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
