/*
 * Handles a battery-changed broadcast by starting silent theme and app-update downloads when the
 * device is online and the level is at least 30. An atomic busy flag from AppManager lets only one
 * pass run at a time; a pass that finds the flag set does nothing. Invalid themes are queued
 * first. Visible updates follow if they pass the SDK, update-type, signature and pending-download
 * checks. The battery receiver is then unregistered, so one registration yields one full pass.
 * Every path past the flag claim clears the flag again.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.model.ThemeInfo;

import java.util.List;

class BatteryChangedTask implements Runnable
{
	final BatteryReceiver3 receiver;
	final Intent intent;
	
    BatteryChangedTask(BatteryReceiver3 batteryReceiver, Intent intent)
    {
        this.receiver = batteryReceiver;
        this.intent = intent;
    }

    @Override
    public void run()
    {
        try {
            // getAndSet(true) both tests and claims the flag; because of short-circuiting, other
            // actions never touch it.
            if("android.intent.action.BATTERY_CHANGED".equals(intent.getAction()) && !AppManager.getThemeBusy(receiver.manager).getAndSet(true))
            {
                // A missing level extra reads as 0 and so counts as low battery below.
                AppManager.setLastStatus(receiver.manager, intent.getIntExtra("level", 0));
                // When offline, nothing is downloaded and the receiver stays registered, so a
                // later broadcast can retry.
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
                    List themes = receiver.manager.getThemes();
                    for(int i = 0; i < themes.size(); i++)
                    {
                        ThemeInfo themeinfo = (ThemeInfo)themes.get(i);
                        // A theme is fetched only if it is invalid, the skin silent-download
                        // preference is on and no download is pending; the pending count is
                        // re-read for each theme.
                        if(!receiver.manager.isThemeValid(themeinfo) && AppPrefs.getInstance(AppManager.getContext(receiver.manager)).isSkinSilentDownload() && DownloadManager2.getInstance(AppManager.getContext(receiver.manager)).getPendingCount() == 0)
                        {
                            AppInfo appinfo = themeinfo.toAppInfo(AppManager.getContext(receiver.manager));
                            appinfo.setFileType(0);
                            DownloadCache.getInstance(AppManager.getContext(receiver.manager)).checkAndDownload(appinfo, false);
                        }
                    }

                    boolean newSilentUpdate = AppSettings.getInstance(AppManager.getContext(receiver.manager)).isNewSilentUpdate();
                    boolean silentSwitchOn = AppPrefs.getInstance(AppManager.getContext(receiver.manager)).isSilentUpdateSwitchOn();
                    boolean defaultSilentUpdate = AppSettings.getInstance(AppManager.getContext(receiver.manager)).isDefaultSilentUpdate();
                    List updates = receiver.manager.getVisibleUpdates();
                    if(updates != null)
                    {
                        for(int j = 0; j < updates.size(); j++)
                        {
                            AppUpdateInfo appupdateinfo = (AppUpdateInfo)updates.get(j);
                            // getDownloadStatus() must not exceed the device SDK level and
                            // getPriority() must be at least it. Type NONE is skipped,
                            // FLAG_SERVER_CONTROL needs both the switch and the default setting
                            // on, FLAG_USER_CONTROL needs the new-silent setting, and other types
                            // pass. Example: server-controlled with the switch on but the default
                            // off is skipped.
                            if(appupdateinfo.getDownloadStatus() <= Build.VERSION.SDK_INT && appupdateinfo.getPriority() >= Build.VERSION.SDK_INT && appupdateinfo.getUpdateType2() != AppControlFlag.NONE && (appupdateinfo.getUpdateType2() != AppControlFlag.FLAG_SERVER_CONTROL || silentSwitchOn && defaultSilentUpdate) && (appupdateinfo.getUpdateType2() != AppControlFlag.FLAG_USER_CONTROL || newSilentUpdate))
                            {
                                String signature = appupdateinfo.getSignature();
                                InstalledAppInfo installedappinfo = AppManager.getInstance(AppManager.getContext(receiver.manager)).getInstalledAppInfo(appupdateinfo.getPackageName());
                                // With no installed record there is no signature check; a
                                // signature read from the device is cached on the record for later
                                // passes.
                                if(installedappinfo != null)
                                {
                                    String installedSignature = installedappinfo.getSignature();
                                    if(installedSignature == null)
                                    {
                                        installedSignature = DeviceInfo.readSignature(AppManager.getContext(receiver.manager), appupdateinfo.getPackageName());
                                        installedappinfo.setSignature(installedSignature);
                                    }
                                    // skip updates signed differently from the installed app
                                    if(installedSignature != null && !installedSignature.equals(signature))
                                        continue;
                                }
                                
                                boolean downloaded;
                                if(DownloadManager2.getInstance(AppManager.getContext(receiver.manager)).getDownloadById(appupdateinfo.getAid()) != null)
                                    downloaded = true;
                                else
                                    downloaded = false;
                                // A download starts only when this update has no download entry
                                // and nothing is pending.
                                if(!downloaded && DownloadManager2.getInstance(AppManager.getContext(receiver.manager)).getPendingCount() == 0)
                                {
                                    appupdateinfo.setAnalysisPath("131073");
                                    DownloadCache.getInstance(AppManager.getContext(receiver.manager)).checkAndDownload(appupdateinfo, false);
                                }
                            }
                        }

                    }
                    // After a full pass, another pass needs the receiver registered again.
                    AppManager.getContext(receiver.manager).unregisterReceiver(AppManager.getBatteryReceiver(receiver.manager));
                }
                AppManager.getThemeBusy(receiver.manager).set(false);
            }
        } catch (Exception exception) {
            // Clears the flag so an error does not block later passes.
            AppManager.getThemeBusy(receiver.manager).set(false);
            Logger.error(exception);
        }
    }
}
