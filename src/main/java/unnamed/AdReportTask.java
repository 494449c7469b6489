/*
 * Runnable queued by the handler's reportAdImpression that sends one report for an ad through
 * LaunchReportTask, passing the ad type, task id, start time and extra as its parameters.
 */
package unnamed;

class AdReportTask
    implements Runnable
{

    final AppLaunchHandler owner;
    final DownloadTaskInfo ad;

    AdReportTask(AppLaunchHandler applaunchhandler, DownloadTaskInfo downloadtaskinfo)
    {
        owner = applaunchhandler;
        ad = downloadtaskinfo;
    }

    @Override
    public void run()
    {
        // The type code follows the same mapping as the details intent: 4, 1, otherwise 6.
        int i;
        if(ad instanceof AppUpdateInfo2)
            i = 4;
        else
        if(ad instanceof BannerItem2)
            i = 1;
        else
            i = 6;
        LaunchReportTask launchreporttask = new LaunchReportTask(owner.context);
        launchreporttask.setParams(new Object[] {
            Integer.valueOf(i), Long.valueOf(ad.getTaskId()), Long.valueOf(ad.getStartTime()), ad.getExtra()
        });
        launchreporttask.execute();
    }
}
