package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;

/**
 * Reports download progress for one package. A null extra is sent as "".
 */
public class DownloadReportTask implements Runnable
{
	final DownloadInfo downloadInfo;
	final String extra;
    final AppManager manager;

    public DownloadReportTask(AppManager appManager, DownloadInfo downloadinfo, String s)
    {
        this.manager = appManager;
        this.downloadInfo = downloadinfo;
        this.extra = s;
    }

    @Override
    public void run()
    {
        byte byte0 = 2;
        byte byte1 = 0;
        SoftInstallRequest softinstallrequest = new SoftInstallRequest(AppManager.getContext(manager));
        String packageName = downloadInfo.getPackageName();
        Long bytesDownloaded = Long.valueOf(downloadInfo.getBytesDownloaded());
        Integer integer = Integer.valueOf(byte0);
        Integer versionCode = Integer.valueOf(downloadInfo.getVersionCode());
        // Captured while byte1 is still 0, so this argument is always 0. Only the later argument
        // carries the dirty flag as 1 or 0.
        Integer integer1 = Integer.valueOf(byte1);
        String s = "";
        String s1;
        Boolean boolean1;
        if(extra == null)
            s1 = "";
        else
            s1 = extra;

        if(downloadInfo.isDirty())
            byte1 = 1;
        boolean1 = Boolean.valueOf(downloadInfo.isPaused());
        softinstallrequest.setRequestArgs(packageName, bytesDownloaded, integer, versionCode, s, integer1, s1, Integer.valueOf(byte1), boolean1).execute();
    }
}
