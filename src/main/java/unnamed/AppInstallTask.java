/*
 * Reports an app install to the server and applies what comes back, while holding the lock object
 * returned by AppManager.getUpdateChecked. It builds a SoftInstallRequest from the installed app,
 * the download and the current task. It then sends the returned TaskSyncInfo sync value to the
 * matching AppManager task handler. If the first returned update has a higher version code than
 * the installed app, the update is stored and progress is reported. Delta mode is then chosen by
 * matching the installed APK's md5, and the battery receiver is registered. Any exception is
 * logged and the lock is released.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.azyx.R;

import java.util.List;

import org.json.JSONObject;

public class AppInstallTask implements Runnable
{
	final InstalledAppInfo installedInfo;
	final boolean fromAutoInstall;
	final Integer extraType;
	final boolean useDelta;
	final DownloadInfo downloadInfo;
	final boolean fromMarket;
	/**
	 * Passed to the request as its response target and read after execute; only its first element
	 * is used, cast to AppUpdateInfo.
	 */
	final List updateList;
    final AppManager manager;

    public AppInstallTask(AppManager appManager, InstalledAppInfo installedAppInfo, boolean autoInstall, boolean marketInstall, DownloadInfo download, Integer type, boolean delta, List updates)
    {
        this.manager = appManager;
        installedInfo = installedAppInfo;
        fromAutoInstall = autoInstall;
        fromMarket = marketInstall;
        downloadInfo = download;
        extraType = type;
        useDelta = delta;
        updateList = updates;
    }

    @Override
    public void run()
    {
        // Other code synchronizing on the same object waits until this whole report-and-update
        // step ends, including the request itself.
        synchronized(AppManager.getUpdateChecked(manager))
        {
        	try {
            	String md5 = manager.getApkMd5(installedInfo.getPackageName());
                SoftInstallRequest softInstallRequest = new SoftInstallRequest(AppManager.getContext(manager));
                Logger.debug((new StringBuilder("isFromAnzhiAutoInstall:")).append(fromAutoInstall).append(" fromMarket:").append(fromMarket).toString());

                if(fromAutoInstall)
                {
                    // Example: with both flags set and a download status of 5 the path is
                    // "5,131084"; auto install alone gives "131084". With neither flag no path is
                    // set.
                    String navigationPath = fromMarket ? downloadInfo.getStatus() + ",131084" : "131084";
                    softInstallRequest.setPath(navigationPath);
                }
                else if(fromMarket)
                {
                    softInstallRequest.setPath(String.valueOf(downloadInfo.getStatus()));
                }
                JSONObject jsonobject = new JSONObject();
                TaskManager taskmanager = TaskManager.getInstance(AppManager.getContext(manager));
                TaskInfo taskinfo = taskmanager.findTask("T2");
                if(taskinfo != null)
                    jsonobject.put("taskId", String.valueOf(taskinfo.getTaskId()));
                TaskSyncInfo tasksyncinfo = new TaskSyncInfo();
                // The delta flag is 1 or 0 only for market installs and null otherwise; paused
                // comes from the download only for market installs, else false.
                Integer deltaFlag;
                Boolean paused;
                if(fromMarket)
                    deltaFlag = Integer.valueOf(useDelta ? 1 : 0);
                else
                    deltaFlag = null;
                if(fromMarket)
                    paused = Boolean.valueOf(downloadInfo.isPaused());
                else
                    paused = Boolean.valueOf(false);
                // The JSON argument holds a taskId only when task T2 exists; tasksyncinfo and
                // updateList are read only after execute returns.
                softInstallRequest.setRequestArgs(installedInfo.getPackageName(), Long.valueOf(installedInfo.getAid()), Integer.valueOf(1), extraType, md5, Integer.valueOf(0), "", deltaFlag, paused, jsonobject).setResponseArgs(updateList, tasksyncinfo).execute();
                // Sync 0 goes to handleTaskSuccess, 1 to handleTaskPending and -1 to the error
                // handling below; any other value is ignored.
                if(tasksyncinfo.getSync() == 0)
                {
                    AppManager.handleTaskSuccess(manager, tasksyncinfo, installedInfo);
                }
                else if(tasksyncinfo.getSync() == 1)
                {
                    AppManager.handleTaskPending(manager, tasksyncinfo, installedInfo);
                }
                else if(tasksyncinfo.getSync() == -1)
                {
                    Logger.info((new StringBuilder("TaskResult:")).append(tasksyncinfo.getFinishTime()).toString());
                    // The toast is shown only for codes that TaskManager treats as errors.
                    if(TaskManager.getInstance(AppManager.getContext(manager)).isErrorCode(tasksyncinfo.getCode()))
                        ((MarketApplication)AppManager.getContext(manager).getApplicationContext()).showToast(AppManager.getContext(manager).getResources().getString(R.string.task_user_info_error), 0);
                    // Code 53003 also refreshes the task list, after the toast check.
                    if(tasksyncinfo.getCode() == 53003)
                        TaskManager.getInstance(AppManager.getContext(manager)).refreshTasks();
                }
                if(updateList != null && updateList.size() > 0)
                {
                    AppUpdateInfo appupdateinfo = (AppUpdateInfo)updateList.get(0);
                    Logger.debug((new StringBuilder("==== **** app.getAppVersionCode() < appUpdateInfo.getAppVersionCode():")).append(installedInfo.getVersionCode() < appupdateinfo.getVersionCode()).toString());
                    // Example: installed version code 10 and update 12 stores the update; an equal
                    // or lower code leaves all state untouched.
                    if(installedInfo.getVersionCode() < appupdateinfo.getVersionCode())
                    {
                        AppManager.addUpdateInfo(manager, appupdateinfo);
                        AppManager.notifyProgress(manager, AppManager.getUpdateMap(manager).size(), AppManager.getUpdateList(manager).size(), null, false);
                        // Reset before the scan, so delta mode stays off unless an entry matches
                        // this install's md5.
                        appupdateinfo.setDeltaMode(false);
                        // each entry: md5 of the installed version, delta size, integrate url
                        String deltaEntries[][] = appupdateinfo.getPermissions2();
                        if(deltaEntries != null)
                        {
                            int i = deltaEntries.length;
                            for(int j = 0; j < i; j++)
                            {
                                String entry[] = deltaEntries[j];

                                try
                                {
                                    // If several entries match, the last one's size and URL win. A
                                    // malformed entry, such as a non-numeric size, is logged and
                                    // the scan moves on to the next.
                                    if(md5.equals(entry[0]))
                                    {
                                        int deltaSize = Integer.parseInt(entry[1]);
                                        appupdateinfo.setDeltaSize(deltaSize);
                                        appupdateinfo.setDeltaMode(true);
                                        appupdateinfo.setIntegrateUrl(entry[2]);
                                        Logger.debug((new StringBuilder("==== **** appUpdateInfo.setDeltaMode(true);  appUpdateInfo.setDeltaSize(deltaSize);:")).append(deltaSize).toString());
                                    }
                                    // Runs after every entry, matched or not.
                                    manager.notifyDeltaChanged(false);
                                }
                                catch(Exception e)
                                {
                                    Logger.error(e);
                                }
                            }

                        }
                        Logger.debug((new StringBuilder("==== **** appUpdateInfo.getDeltaSize():")).append(appupdateinfo.getDeltaSize()).append(" appUpdateInfo.isDeltaMode():").append(appupdateinfo.isDeltaMode()).toString());
                        manager.registerBatteryReceiver();
                    }
                }
        	} catch (Exception ex) {
        		Logger.error(ex);
        	}
        }
    }
}
