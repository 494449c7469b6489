/*
 * Reports a download's state to the server with one SoftInstallRequest. It carries the package
 * name, bytes downloaded, a fixed state of 2, the version code, an empty md5, a description, the
 * dirty flag as 1 or 0, and the paused state.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;

public class DownloadReportTask implements Runnable
{
	final DownloadInfo downloadInfo;
	final String extra;
    final AppManager manager;

    public DownloadReportTask(AppManager appManager, DownloadInfo info, String extra)
    {
        this.manager = appManager;
        this.downloadInfo = info;
        this.extra = extra;
    }

    @Override
    public void run()
    {
        byte stateCode = 2;
        byte fromMarket = 0;
        SoftInstallRequest softinstallrequest = new SoftInstallRequest(AppManager.getContext(manager));
        String packageName = downloadInfo.getPackageName();
        Long bytesDownloaded = Long.valueOf(downloadInfo.getBytesDownloaded());
        Integer installState = Integer.valueOf(stateCode);
        Integer versionCode = Integer.valueOf(downloadInfo.getVersionCode());
        // Captured while fromMarket is still 0, so this argument is always 0. Only the later argument
        // carries the dirty flag as 1 or 0.
        Integer failedCode = Integer.valueOf(fromMarket);
        String md5 = "";
        String failDesc;
        Boolean paused;
        // A null extra is sent as an empty description.
        if(extra == null)
            failDesc = "";
        else
            failDesc = extra;

        // Example: a dirty, paused download sends 1 and true as the last two arguments.
        if(downloadInfo.isDirty())
            fromMarket = 1;
        paused = Boolean.valueOf(downloadInfo.isPaused());
        softinstallrequest.setRequestArgs(packageName, bytesDownloaded, installState, versionCode, md5, failedCode, failDesc, Integer.valueOf(fromMarket), paused).execute();
    }
}
