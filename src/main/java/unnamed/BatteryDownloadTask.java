/*
 * Runs after a battery broadcast and, on Wi-Fi with at least 30% charge, builds an AppInfo from
 * the receiver's ad and hands it to DownloadCache.checkAndDownload as a silent push download. The
 * analysis path depends on the receiver's actionType and the ad's class. A silent-push ad also
 * queues a SilentPushReport with its base time as the push id. Any exception is logged.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppSilentDownPushInfo;

class BatteryDownloadTask
    implements Runnable
{

    final BatteryReceiver2 receiver;
    final Intent intent;

    BatteryDownloadTask(BatteryReceiver2 batteryReceiver, Intent batteryIntent)
    {
        receiver = batteryReceiver;
        intent = batteryIntent;
    }

    @Override
    public void run()
    {
        try
        {
            if(!"android.intent.action.BATTERY_CHANGED".equals(intent.getAction()))
                return;
            // The level extra defaults to 0, so a missing value never reaches the threshold; the
            // raw value is compared without dividing by the scale extra.
            int level = intent.getIntExtra("level", 0);
            if(NetworkMonitor.getInstance(receiver.owner.context).isWifi())
            {
                Logger.info((new StringBuilder()).append("Excute hide download,current battery level = ").append(level).toString());
                // silent download only starts with at least 30% battery
                if(level >= 30)
                {
                    AppInfo appinfo = new AppInfo();
                    appinfo.setAid(receiver.ad.getStartTime());
                    appinfo.setPackageName(receiver.ad.getExtra());
                    appinfo.setVersionCode(receiver.ad.getStateCode());
                    appinfo.setReqAppInfo(1);
                    appinfo.setPushSilentDownload(true);
                    // actionType 1 picks the path by ad class, while 2 and every other value use
                    // fixed paths; only actionType 1 sets a description, and only for BannerItem2
                    // ads.
                    if(receiver.actionType == 1)
                    {
                        if(receiver.ad instanceof AppSilentDownPushInfo)
                        {
                            appinfo.setAnalysisPath("131083");
                            String pushId = String.valueOf(((AppSilentDownPushInfo)receiver.ad).getBaseTime());
                            SerialTaskExecutor.execute(new SilentPushReport(this, pushId));
                        } else
                        {
                            appinfo.setAnalysisPath("131074");
                        }
                        if(receiver.ad instanceof BannerItem2)
                            appinfo.setDescription(((BannerItem2)receiver.ad).toKeyString());
                    } else
                    if(receiver.actionType == 2)
                        appinfo.setAnalysisPath("131075");
                    else
                        appinfo.setAnalysisPath("131081");
                    DownloadCache.getInstance(receiver.owner.context).checkAndDownload(appinfo, true);
                }
            }
        }
        catch(Exception exception)
        {
            Logger.logException(exception);
        }
    }
}
