package unnamed;

import android.content.Intent;
import android.os.Build;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.model.ThemeInfo;

import java.util.List;

/**
 * On a battery change with a network connection and charge of at least 30, queues silent theme and
 * update downloads. It then unregisters the battery receiver, so the pass runs once per
 * registration.
 */
class BatteryChangedTask implements Runnable
{
	final BatteryReceiver3 receiver;
	final Intent intent;
	
    BatteryChangedTask(BatteryReceiver3 batteryreceiver, Intent intent1)
    {
        this.receiver = batteryreceiver;
        this.intent = intent1;
    }

    @Override
    public void run()
    {
        try {
            // getAndSet(true) lets only one pass run at a time, and concurrent broadcasts are
            // dropped. Every exit path must set the flag back to false, or later passes never run.
            if("android.intent.action.BATTERY_CHANGED".equals(intent.getAction()) && !AppManager.getThemeBusy(receiver.manager).getAndSet(true))
            {
                // A missing level extra reads as 0, which counts as low battery.
                AppManager.setLastStatus(receiver.manager, intent.getIntExtra("level", 0));
                // Without a connection the receiver stays registered, so the next broadcast tries
                // again.
                if(NetworkMonitor.getInstance(AppManager.getContext(receiver.manager)).isConnected())
                {
                    Logger.debug((new StringBuilder("current battery level = ")).append(AppManager.getLastStatus(receiver.manager)).toString());
                    // battery too low for silent downloads
                    if(AppManager.getLastStatus(receiver.manager) < 30)
                    {
                        AppManager.getContext(receiver.manager).unregisterReceiver(AppManager.getBatteryReceiver(receiver.manager));
                        AppManager.getThemeBusy(receiver.manager).set(false);
                        return;
                    }
                    List list = receiver.manager.getThemes();
                    for(int i = 0; i < list.size(); i++)
                    {
                        ThemeInfo themeinfo = (ThemeInfo)list.get(i);
                        // A theme is queued only while no downloads are pending.
                        if(!receiver.manager.isThemeValid(themeinfo) && AppPrefs.getInstance(AppManager.getContext(receiver.manager)).isSkinSilentDownload() && DownloadManager2.getInstance(AppManager.getContext(receiver.manager)).getPendingCount() == 0)
                        {
                            AppInfo appinfo = themeinfo.toAppInfo(AppManager.getContext(receiver.manager));
                            appinfo.setFileType(0);
                            DownloadCache.getInstance(AppManager.getContext(receiver.manager)).checkAndDownload(appinfo, false);
                        }
                    }

                    boolean flag = AppSettings.getInstance(AppManager.getContext(receiver.manager)).isNewSilentUpdate();
                    boolean flag1 = AppPrefs.getInstance(AppManager.getContext(receiver.manager)).isSilentUpdateSwitchOn();
                    boolean flag2 = AppSettings.getInstance(AppManager.getContext(receiver.manager)).isDefaultSilentUpdate();
                    List list1 = receiver.manager.getVisibleUpdates();
                    if(list1 != null)
                    {
                        for(int j = 0; j < list1.size(); j++)
                        {
                            AppUpdateInfo appupdateinfo = (AppUpdateInfo)list1.get(j);
                            // Eligible when the SDK lies in [min, max] inclusive and the type is
                            // not NONE. Server-controlled updates also need both the switch and
                            // the default flag. User-controlled updates need the new-silent-update
                            // setting.
                            if(appupdateinfo.getDownloadStatus() <= Build.VERSION.SDK_INT && appupdateinfo.getPriority() >= Build.VERSION.SDK_INT && appupdateinfo.getUpdateType2() != AppControlFlag.NONE && (appupdateinfo.getUpdateType2() != AppControlFlag.FLAG_SERVER_CONTROL || flag1 && flag2) && (appupdateinfo.getUpdateType2() != AppControlFlag.FLAG_USER_CONTROL || flag))
                            {
                                String s = appupdateinfo.getSignature();
                                InstalledAppInfo installedappinfo = AppManager.getInstance(AppManager.getContext(receiver.manager)).getInstalledAppInfo(appupdateinfo.getPackageName());
                                // If the app is not installed, or its signature cannot be read,
                                // the update is not filtered by signature.
                                if(installedappinfo != null)
                                {
                                    String s1 = installedappinfo.getSignature();
                                    // Read once from the device and cached on the installed info
                                    // for later passes.
                                    if(s1 == null)
                                    {
                                        s1 = DeviceInfo.readSignature(AppManager.getContext(receiver.manager), appupdateinfo.getPackageName());
                                        installedappinfo.setSignature(s1);
                                    }
                                    // skip updates signed differently from the installed app
                                    if(s1 != null && !s1.equals(s))
                                        continue;
                                }
                                
                                boolean flag3;
                                // Skips updates that already have a download record for this aid.
                                if(DownloadManager2.getInstance(AppManager.getContext(receiver.manager)).getDownloadById(appupdateinfo.getAid()) != null)
                                    flag3 = true;
                                else
                                    flag3 = false;
                                if(!flag3 && DownloadManager2.getInstance(AppManager.getContext(receiver.manager)).getPendingCount() == 0)
                                {
                                    appupdateinfo.setAnalysisPath("131073");
                                    DownloadCache.getInstance(AppManager.getContext(receiver.manager)).checkAndDownload(appupdateinfo, false);
                                }
                            }
                        }

                    }
                    AppManager.getContext(receiver.manager).unregisterReceiver(AppManager.getBatteryReceiver(receiver.manager));
                }
                AppManager.getThemeBusy(receiver.manager).set(false);
            }
        } catch (Exception exception) {
            // Clears the flag so later broadcasts can run. In this path the receiver stays
            // registered.
            AppManager.getThemeBusy(receiver.manager).set(false);
            Logger.error(exception);
        }
    }
}
