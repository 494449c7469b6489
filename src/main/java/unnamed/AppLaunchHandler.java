/*
 * Decides what happens when an ad or a launch detail is acted on, based on whether its package is
 * installed, how the installed version compares with the ad's state code, and bits of the ad's opt
 * flag. The two handle methods build an AppInfo from the ad and pick one outcome: open the details
 * activity, start a download with a callback that later opens details, launch the app, or open a
 * URI or component. checkAdsShouldHide applies the same installed-version test to hide ads and may
 * register a one-shot battery receiver for a later silent download. One shared instance keeps the
 * Context from the first getInstance call.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.LaunchAppDetailInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.WebPageActivity;

public class AppLaunchHandler
{

    /**
     * Captured by the first getInstance call; used to start activities and register the battery
     * receiver, and read by AdReportTask, BatteryDownloadTask and SilentPushReport.
     */
    Context context;
    private static AppLaunchHandler instance;

    private AppLaunchHandler(Context callerContext)
    {
        context = callerContext;
    }

    /**
     * Later calls return the existing instance and ignore their context argument; synchronized so
     * two concurrent first calls cannot create two instances.
     */
    public static synchronized AppLaunchHandler getInstance(Context callerContext)
    {
        if(instance == null)
            instance = new AppLaunchHandler(callerContext);
        return instance;
    }

    /**
     * Registers the battery receiver only when there is an ad and the network is available: a
     * package not installed needs opt flag bit 4, an installed version below the state code needs
     * bit 0x400. Example: installed 5, state code 7, flag 0x400 registers; installed 7 does
     * nothing.
     */
    private void handleInstalledVersion(DownloadTaskInfo downloadtaskinfo, Integer installedVersion, int actionType)
    {
        if(downloadtaskinfo != null && NetworkMonitor.getInstance(context).isAvailable())
            if(installedVersion == null)
            {
                if((4 & downloadtaskinfo.getOptFlag()) > 0)
                    registerBatteryReceiver(downloadtaskinfo, actionType);
            } else
            if(installedVersion.intValue() < downloadtaskinfo.getStateCode() && (0x400 & downloadtaskinfo.getOptFlag()) > 0)
                registerBatteryReceiver(downloadtaskinfo, actionType);
    }

    /**
     * Same as handleAdClickWithInfo with flag true, so fallbacks open details and bits 2, 0x200
     * and 0x40 open details with autoDown set instead of downloading.
     */
    public void handleAdClick(DownloadTaskInfo downloadtaskinfo)
    {
        handleAdClickWithInfo(downloadtaskinfo, true);
    }

    /**
     * Parallel to handleAdClickWithInfo for launch info, with the same flag tests and outcomes,
     * but details open through startAppDetailsActivity, which also passes the launch info's type
     * as a tab index. Nothing happens if getDetailInfo returns null.
     */
    public void handleLaunchDetail(LaunchAppDetailInfo launchappdetailinfo, boolean flag)
    {
        if(launchappdetailinfo.getDetailInfo() != null)
        {
            DownloadTaskInfo downloadtaskinfo = launchappdetailinfo.getDetailInfo();
            // Field mapping from the ad: start time becomes the aid, error message the name, extra
            // the package name, state code the version, end time the size, retry count the source
            // position and task key the description.
            AppInfo appinfo = new AppInfo();
            appinfo.setAid(downloadtaskinfo.getStartTime());
            appinfo.setAppName(downloadtaskinfo.getErrorMsg());
            appinfo.setPackageName(downloadtaskinfo.getExtra());
            appinfo.setVersionCode(downloadtaskinfo.getStateCode());
            appinfo.setFileSize(downloadtaskinfo.getEndTime());
            appinfo.setSrcPosition(downloadtaskinfo.getRetryCount());
            appinfo.setDescription(downloadtaskinfo.getTaskKey());
            // Marked before any branch, so the AppInfo handed to downloadApp on the flag-false
            // paths carries setReqAppInfo(1).
            if(!flag)
                appinfo.setReqAppInfo(1);
            // A null result means the package is not installed; otherwise the installed code is
            // compared with the ad's state code.
            Integer installedVersion = AppManager.getInstance(context).getVersionCode(downloadtaskinfo.getExtra());
            if(installedVersion == null)
            {
                // Not installed: bit 1 opens details; bit 2 opens details with autoDown 1 when
                // flag is true, or downloads when it is false; otherwise details open only if flag
                // is true. Bits are tested in this order, so bit 1 wins when both are set.
                if((1 & downloadtaskinfo.getOptFlag()) > 0)
                {
                    openAppDetailsFromLaunch(appinfo, launchappdetailinfo);
                } else
                if((2 & downloadtaskinfo.getOptFlag()) > 0)
                {
                    // Without a current MarketActivity this branch does nothing, whatever flag is.
                    MarketActivity currentActivity = MarketActivity.getCurrentActivity();
                    if(currentActivity != null)
                        if(flag)
                            startAppDetailsActivity(appinfo, launchappdetailinfo, 1);
                        else
                            DownloadManager2.getInstance(context).downloadApp(currentActivity, appinfo, new AppDetailCallback(this, appinfo, launchappdetailinfo), null, false, true);
                } else
                if(flag)
                    openAppDetailsFromLaunch(appinfo, launchappdetailinfo);
            } else
            if(installedVersion.intValue() < downloadtaskinfo.getStateCode())
            {
                // Older version installed: bit 0x100 opens details, 0x200 opens with autoDown 1 or
                // downloads, 0x80 launches the installed app, and otherwise details open only if
                // flag is true.
                if((0x100 & downloadtaskinfo.getOptFlag()) > 0)
                    openAppDetailsFromLaunch(appinfo, launchappdetailinfo);
                else
                if((0x200 & downloadtaskinfo.getOptFlag()) > 0)
                {
                    MarketActivity currentActivity = MarketActivity.getCurrentActivity();
                    if(currentActivity != null)
                        if(flag)
                            startAppDetailsActivity(appinfo, launchappdetailinfo, 1);
                        else
                            DownloadManager2.getInstance(context).downloadApp(currentActivity, appinfo, new AppDetailRetryCallback(this, appinfo, launchappdetailinfo), null, false, true);
                } else
                if((0x80 & downloadtaskinfo.getOptFlag()) > 0)
                    launchApp(downloadtaskinfo);
                else
                if(flag)
                    openAppDetailsFromLaunch(appinfo, launchappdetailinfo);
            } else
            if((0x20 & downloadtaskinfo.getOptFlag()) > 0)
                openAppDetailsFromLaunch(appinfo, launchappdetailinfo);
            else
            if((0x40 & downloadtaskinfo.getOptFlag()) > 0)
            {
                // Installed version at or above the state code: bits are checked in the order 0x20
                // (details), 0x40 (this branch, autoDown 2 when flag is true), 8 (report and
                // launch), 0x10 (launch path).
                MarketActivity currentActivity = MarketActivity.getCurrentActivity();
                if(currentActivity != null)
                    if(flag)
                        startAppDetailsActivity(appinfo, launchappdetailinfo, 2);
                    else
                        DownloadManager2.getInstance(context).downloadApp(currentActivity, appinfo, new AppDetailPendingCallback(this, appinfo, launchappdetailinfo), null, false, true);
            } else
            if((8 & downloadtaskinfo.getOptFlag()) > 0)
            {
                // The report is queued before the app is launched.
                reportAdImpression(downloadtaskinfo);
                launchApp(downloadtaskinfo);
            } else
            if((0x10 & downloadtaskinfo.getOptFlag()) > 0)
            {
                String launchPath = downloadtaskinfo.getLaunchPath();
                if(!TextUtils.isEmpty(launchPath))
                {
                    reportAdImpression(downloadtaskinfo);
                    if(launchPath.contains("://"))
                        openUri(launchPath);
                    else
                        openComponent(downloadtaskinfo.getExtra(), launchPath);
                }
            } else
            if(flag)
                openAppDetailsFromLaunch(appinfo, launchappdetailinfo);
        }
    }

    /**
     * flag true opens details on fallback and turns download bits into details with autoDown set;
     * flag false gives no details fallback and calls DownloadManager2.downloadApp directly with a
     * callback that opens details later.
     */
    public void handleAdClickWithInfo(DownloadTaskInfo downloadtaskinfo, boolean flag)
    {
        if(downloadtaskinfo != null)
        {
            // Same field mapping as in handleLaunchDetail.
            AppInfo appinfo = new AppInfo();
            appinfo.setAid(downloadtaskinfo.getStartTime());
            appinfo.setAppName(downloadtaskinfo.getErrorMsg());
            appinfo.setPackageName(downloadtaskinfo.getExtra());
            appinfo.setVersionCode(downloadtaskinfo.getStateCode());
            appinfo.setFileSize(downloadtaskinfo.getEndTime());
            appinfo.setSrcPosition(downloadtaskinfo.getRetryCount());
            appinfo.setDescription(downloadtaskinfo.getTaskKey());
            if(!flag)
                appinfo.setReqAppInfo(1);
            Integer installedVersion = AppManager.getInstance(context).getVersionCode(downloadtaskinfo.getExtra());
            if(installedVersion == null)
            {
                if((1 & downloadtaskinfo.getOptFlag()) > 0)
                {
                    openAppDetails(appinfo, downloadtaskinfo);
                } else
                if((2 & downloadtaskinfo.getOptFlag()) > 0)
                {
                    // Nothing happens here when no MarketActivity is current, even with flag true.
                    MarketActivity currentActivity = MarketActivity.getCurrentActivity();
                    if(currentActivity != null)
                        if(flag)
                            startAppDetailsWithAutoDown(appinfo, downloadtaskinfo, 1);
                        else
                            DownloadManager2.getInstance(context).downloadApp(currentActivity, appinfo, new AdLaunchCallback(this, appinfo, downloadtaskinfo), null, false, true);
                } else
                if(flag)
                    openAppDetails(appinfo, downloadtaskinfo);
            } else
            if(installedVersion.intValue() < downloadtaskinfo.getStateCode())
            {
                // Branch order matches handleLaunchDetail; here every details open goes through
                // startAppDetailsWithAutoDown, which sends no tab index.
                if((0x100 & downloadtaskinfo.getOptFlag()) > 0)
                    openAppDetails(appinfo, downloadtaskinfo);
                else
                if((0x200 & downloadtaskinfo.getOptFlag()) > 0)
                {
                    MarketActivity currentActivity = MarketActivity.getCurrentActivity();
                    if(currentActivity != null)
                        if(flag)
                            startAppDetailsWithAutoDown(appinfo, downloadtaskinfo, 1);
                        else
                            DownloadManager2.getInstance(context).downloadApp(currentActivity, appinfo, new AdLaunchRetryCallback(this, appinfo, downloadtaskinfo), null, false, true);
                } else
                if((0x80 & downloadtaskinfo.getOptFlag()) > 0)
                    launchApp(downloadtaskinfo);
                else
                if(flag)
                    openAppDetails(appinfo, downloadtaskinfo);
            } else
            if((0x20 & downloadtaskinfo.getOptFlag()) > 0)
                openAppDetails(appinfo, downloadtaskinfo);
            else
            if((0x40 & downloadtaskinfo.getOptFlag()) > 0)
            {
                MarketActivity currentActivity = MarketActivity.getCurrentActivity();
                if(currentActivity != null)
                    if(flag)
                        startAppDetailsWithAutoDown(appinfo, downloadtaskinfo, 2);
                    else
                        DownloadManager2.getInstance(context).downloadApp(currentActivity, appinfo, new AdLaunchPendingCallback(this, appinfo, downloadtaskinfo), null, false, true);
            } else
            if((8 & downloadtaskinfo.getOptFlag()) > 0)
            {
                reportAdImpression(downloadtaskinfo);
                launchApp(downloadtaskinfo);
            } else
            if((0x10 & downloadtaskinfo.getOptFlag()) > 0)
            {
                String launchPath = downloadtaskinfo.getLaunchPath();
                if(!TextUtils.isEmpty(launchPath))
                {
                    reportAdImpression(downloadtaskinfo);
                    if(launchPath.contains("://"))
                        openUri(launchPath);
                    else
                        openComponent(downloadtaskinfo.getExtra(), launchPath);
                }
            } else
            if(flag)
                openAppDetails(appinfo, downloadtaskinfo);
        }
    }

    /**
     * Wraps the ad in an AdReportTask and queues it on the serial executor.
     */
    private void reportAdImpression(DownloadTaskInfo downloadtaskinfo)
    {
        AdReportTask adreporttask = new AdReportTask(this, downloadtaskinfo);
        if(adreporttask != null)
            SerialTaskExecutor.execute(adreporttask);
    }

    /**
     * openMethod == 1 opens the in-app WebPageActivity; openMethod == 2 opens a browser on a URL
     * built from url, the Kpsid, analysisInfo and from. Any other value does nothing.
     */
    public void openUrlOrBrowser(String url, String title, int openMethod, int from, String analysisInfo)
    {
        if(openMethod == 1)
        {
            Intent pageIntent = new Intent(context, WebPageActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because context is not necessarily an
            // Activity.
            pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pageIntent.putExtra("EXTRA_URL", url);
            pageIntent.putExtra("EXTRA_TITLE", title);
            pageIntent.putExtra("EXTRA_FROM", from);
            pageIntent.putExtra("EXTRA_ANALYSIS_INFO", analysisInfo);
            startActivitySafely(pageIntent);
        } else
        if(openMethod == 2)
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.BROWSABLE");
            // If no activity can handle the VIEW intent, startActivity throws; startActivitySafely
            // logs that instead of letting it reach the caller.
            intent.setData(Uri.parse(WebPageActivity.buildUrl(url, AppPrefs.getInstance(context).getKpsid(), analysisInfo, from)));
            startActivitySafely(intent);
        }
    }

    /**
     * Returns true to hide the ad in three cases: a specific package on Android 2.2 or older, an
     * older installed version with opt flag bit 0x1000, or an installed version at or above the
     * state code with bit 0x800. Otherwise it may register the battery receiver and returns false;
     * a null ad gives false. Example: installed 3, state code 5, flag 0x1000 gives true.
     */
    public boolean checkAdsShouldHide(DownloadTaskInfo downloadtaskinfo, int actionType)
    {
        boolean hidden;
        if(downloadtaskinfo == null)
            hidden = false;
        else
        if("com.priravan.battleplatform".equals(downloadtaskinfo.getExtra()) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
        {
            hidden = true;
        } else
        {
            int stateCode = downloadtaskinfo.getStateCode();
            Integer installedVersion = AppManager.getInstance(context).getVersionCode(downloadtaskinfo.getExtra());
            if(installedVersion != null)
            {
                Logger.verbose((new StringBuilder()).append("checkAdsShouldHiden installed vc ").append(installedVersion).append(", banner vc ").append(downloadtaskinfo.getStateCode()).toString());
                if(installedVersion.intValue() < stateCode && (0x1000 & downloadtaskinfo.getOptFlag()) > 0)
                {
                    Logger.debug((new StringBuilder()).append("[checkAdsShouldHiden] low version hidden! ").append(downloadtaskinfo.getErrorMsg()).toString());
                    return true;
                }
                if(installedVersion.intValue() >= stateCode && (0x800 & downloadtaskinfo.getOptFlag()) > 0)
                {
                    Logger.debug((new StringBuilder()).append("[checkAdsShouldHiden] same version hidden! ").append(downloadtaskinfo.getErrorMsg()).toString());
                    return true;
                }
            }
            // Reached only when the ad is not hidden, so a hidden ad never schedules a silent
            // download.
            handleInstalledVersion(downloadtaskinfo, installedVersion, actionType);
            hidden = false;
        }
        return hidden;
    }

    /**
     * Callback target: opens details with autoDown 0.
     */
    void openAppDetails(AppInfo appinfo, DownloadTaskInfo downloadtaskinfo)
    {
        startAppDetailsWithAutoDown(appinfo, downloadtaskinfo, 0);
    }

    /**
     * Launch-info counterpart, also with autoDown 0.
     */
    void openAppDetailsFromLaunch(AppInfo appinfo, LaunchAppDetailInfo launchappdetailinfo)
    {
        startAppDetailsActivity(appinfo, launchappdetailinfo, 0);
    }

    /**
     * getDetailInfo must be non-null here because its task id is read; handleLaunchDetail checks
     * that before any path leads here.
     */
    private void startAppDetailsActivity(AppInfo appinfo, LaunchAppDetailInfo launchappdetailinfo, int autoDown)
    {
        Intent intent = new Intent(context, AppDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_DATA", appinfo);
        intent.putExtra("EXTRA_DATA_TYPE", 2);
        int adsType;
        // Ad type: 4 for AppUpdateInfo2, 1 for BannerItem2, 6 otherwise; AdReportTask uses the same
        // mapping.
        if(launchappdetailinfo.getDetailInfo() instanceof AppUpdateInfo2)
            adsType = 4;
        else
        if(launchappdetailinfo.getDetailInfo() instanceof BannerItem2)
            adsType = 1;
        else
            adsType = 6;
        intent.putExtra("EXTRA_AUTODOWN", autoDown);
        intent.putExtra("EXTRA_DATA_ADS_TYPE", adsType);
        intent.putExtra("EXTRA_DATA_ADS_ID", launchappdetailinfo.getDetailInfo().getTaskId());
        // Only this launch-info path sends a tab index; startAppDetailsWithAutoDown sends none.
        intent.putExtra("EXETRA_DATA_TABINDEX", launchappdetailinfo.getType());
        context.startActivity(intent);
    }

    /**
     * Shared target for openAppDetails and the flag-true download branches, whose callers pass
     * autoDown 0, 1 or 2.
     */
    private void startAppDetailsWithAutoDown(AppInfo appinfo, DownloadTaskInfo downloadtaskinfo, int autoDown)
    {
        Intent intent = new Intent(context, AppDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_DATA", appinfo);
        intent.putExtra("EXTRA_DATA_TYPE", 2);
        int adsType;
        if(downloadtaskinfo instanceof AppUpdateInfo2)
            adsType = 4;
        else
        if(downloadtaskinfo instanceof BannerItem2)
            adsType = 1;
        else
            adsType = 6;
        intent.putExtra("EXTRA_AUTODOWN", autoDown);
        intent.putExtra("EXTRA_DATA_ADS_TYPE", adsType);
        intent.putExtra("EXTRA_DATA_ADS_ID", downloadtaskinfo.getTaskId());
        context.startActivity(intent);
    }

    /**
     * Used by openUrlOrBrowser; any exception from startActivity is logged and swallowed, so the
     * caller continues.
     */
    private void startActivitySafely(Intent intent)
    {
        try
        {
            context.startActivity(intent);
        }
        catch(Exception exception)
        {
            Logger.logException(exception);
        }
    }

    /**
     * An empty or null string does nothing, and a start failure is only logged.
     */
    public void openUri(String uri)
    {
        if(!TextUtils.isEmpty(uri))
        {
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            try
            {
                context.startActivity(intent);
            }
            catch(Exception exception)
            {
                Logger.logException(exception);
            }
        }
    }

    public void openComponent(String packageName, String className)
    {
        // packageName is the package and className the class name; an empty class name is ignored.
        if(!TextUtils.isEmpty(className))
        {
            Intent intent = new Intent();
            // An explicit component means only that package's activity can receive the intent; if
            // it is missing or cannot be started, the exception is logged.
            intent.setClassName(packageName, className);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                context.startActivity(intent);
            }
            catch(Exception exception)
            {
                Logger.logException(exception);
            }
        }
    }

    /**
     * Prefers the current MarketActivity's startActivityForBackupLauncher, passing the ad's start
     * time; only without one does it use the package manager's launch intent through context.
     */
    public void launchApp(DownloadTaskInfo downloadtaskinfo)
    {
        String packageName = downloadtaskinfo.getExtra();
        if(!TextUtils.isEmpty(packageName))
        {
            MarketActivity currentActivity = MarketActivity.getCurrentActivity();
            if(currentActivity != null)
                currentActivity.startActivityForBackupLauncher(packageName, downloadtaskinfo.getStartTime());
            else
            if(context != null)
            {
                // getLaunchIntentForPackage returns null for a package with no launcher activity;
                // the exception that follows inside the try is logged.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                try
                {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                catch(Exception exception)
                {
                    Logger.logException(exception);
                }
            }
        }
    }

    /**
     * A fresh BatteryReceiver2 is registered on each call. ACTION_BATTERY_CHANGED is sticky, so
     * the receiver is normally called at once with the current level, then unregisters itself.
     */
    private void registerBatteryReceiver(DownloadTaskInfo downloadtaskinfo, int actionType)
    {
        BroadcastReceiver broadcastreceiver = new BatteryReceiver2(this, downloadtaskinfo, actionType);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.BATTERY_CHANGED");
        context.registerReceiver(broadcastreceiver, intentfilter);
    }
}
