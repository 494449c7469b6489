/*
 * Moves data out of legacy database files into the current tables and then deletes the legacy
 * files. Download tasks come from goapk_download.db if it exists, otherwise from anzhi.db. Update
 * settings come from anzhi.db, otherwise from goapk_asset.db, and deleted banners come from
 * anzhi_new.db. Each copy step checks that its file exists first, so the download and settings
 * steps are skipped once those files are gone. Everything runs in one try block, so an exception
 * stops the remaining steps, deletions included, and is only logged.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.DownloadInfoForAnzhiDB;

import java.io.File;
import java.util.List;

public class DatabaseMigrator {

    /**
     * Copies records from the legacy databases into the current tables and deletes the legacy files.
     */
    public static void migrateOldDatabases(Context context) {
        try {
            File oldDownloadDbFile = context.getDatabasePath("goapk_download.db");
            File oldAssetDbFile = context.getDatabasePath("goapk_asset.db");
            File oldAnalysisDbFile = context.getDatabasePath("analysis.db");
            File oldBehaviorDbFile = context.getDatabasePath("behavior.db");
            File mainDbFile = context.getDatabasePath("anzhi.db");
            File mainNewDbFile = context.getDatabasePath("anzhi_new.db");
            // When goapk_download.db exists, only its tasks are copied; the anzhi.db download
            // branch below is skipped, yet anzhi.db is still deleted further down.
            if (oldDownloadDbFile.exists()) {
                TaskListDao taskDao = TaskListDao.getInstance(context);
                DownloadDao downloadDao = DownloadDao.getInstance(context);
                DownloadDao2 downloadDao2 = DownloadDao2.getInstance(context);
                // Reads every row unfiltered. A null or empty result leaves both the new and the
                // old tables untouched.
                List<SoftwareDetail> list = taskDao.queryWhere(null, null, null, null);
                if (list != null && list.size() > 0) {
                    // The target table is emptied first, so a repeated run does not leave duplicate
                    // rows; with no old rows to copy it keeps what an earlier run copied.
                    downloadDao2.deleteAll();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        SoftwareDetail item = list.get(i);
                        // The market's own package is never copied as a task.
                        if (context.getPackageName().equals(item.getPackageName())) {
                            continue;
                        }
                        DownloadInfo download = new DownloadInfo();
                        // The old aid is stored through setBytesDownloaded, and other code later
                        // matches this value against the aid column.
                        download.setBytesDownloaded(item.getAid());
                        download.setAppName(item.getName());
                        download.setPackageName(item.getPackageName());
                        download.setFileSize(item.getSize());
                        download.setVersionCode(item.getVersionCode());
                        download.setVersionName(item.getVersionName());
                        download.setVersionName2(item.getAuthor());
                        download.setPackageName2(item.getIcon());
                        // parseDownloadState turns the text state into a number; unknown text
                        // becomes 0.
                        download.setState(parseDownloadState(item.getDownloadState()));
                        download.setTotalBytes(item.getDownloadQueueTime());
                        download.setReady(item.getHistoricalVersion() == 1);
                        // Looks up the detail row by soft_id with the task's aid and uses only the
                        // first match. With no match, the path, referer, queue flag and range
                        // fields keep DownloadInfo's defaults.
                        List<AppDetailInfo> appDetailList = downloadDao.queryWhere("soft_id = " + list.get(i).getAid(), null, null, null);
                        if (appDetailList != null && appDetailList.size() > 0) {
                            AppDetailInfo appInfo = appDetailList.get(0);
                            String filePath = appInfo.getAuthor();
                            if (filePath != null) {
                                // Moves paths from the /gomarket/ folder to /anzhi/; e.g.
                                // /sdcard/gomarket/a.apk becomes /sdcard/anzhi/a.apk. A null path
                                // stays null.
                                filePath = filePath.replace("/gomarket/", "/anzhi/");
                            }
                            download.setFilePath(filePath);
                            download.setReferer(appInfo.getDescription());
                            download.setCompleted(Boolean.valueOf(item.getIsTaskQueue()).booleanValue());
                            download.setElapsedTime(appInfo.getProgress());
                            download.setPauseTime(appInfo.getSortOrder());
                            download.setStartBytes(appInfo.getStatus());
                        }
                        // A failed insert is not retried; it only skips the log line below.
                        long insertResult = downloadDao2.insert(download);
                        String dbContent = "aid=" + download.getBytesDownloaded() + ",pkg =" + download.getPackageName() + ",size=" +
                                download.getFileSize() + ",versionCode=" + download.getVersionCode() + ",versionName=" +
                                download.getVersionName() + ",state=" + download.getState() + ",createTime=" +
                                download.getTotalBytes() + ",apkPath=" + download.getIconUrl() + ",integrateUrl=" +
                                download.getReferer() + ",isqueue=" + download.isCompleted() + ",rangeFrom=" +
                                download.getElapsedTime() + ",rangeTo=" + download.getPauseTime() + ",currentBytes=" +
                                download.getStartBytes() + ",isHistory=" + download.isReady();
                        if (insertResult != -1L) {
                            Logger.info("copy task  from old table to new table " + dbContent);
                        }
                    }
                    // The old tables are emptied only after the loop and only when there were
                    // rows. A skipped or failed row is not kept for another attempt.
                    taskDao.deleteAll();
                    downloadDao.deleteAll();
                }
            } else if (mainDbFile.exists()) {
                LegacyDownloadDao downloadDao1 = LegacyDownloadDao.getInstance(context);
                DownloadDao2 downloadDao2 = DownloadDao2.getInstance(context);
                // Reads every download row held in anzhi.db.
                List<DownloadInfoForAnzhiDB> allList = downloadDao1.queryAll();
                if (allList != null && allList.size() > 0) {
                    // As in the first branch, the target table is emptied only when there are rows
                    // to copy.
                    downloadDao2.deleteAll();
                    for (DownloadInfoForAnzhiDB oldItem : allList) {
                        if (context.getPackageName().equals(oldItem.getPackageName())) {
                            continue;
                        }
                        DownloadInfo newItem = new DownloadInfo();
                        newItem.setBytesDownloaded(oldItem.getBytesDownloaded());
                        newItem.setEnabled(oldItem.isFlagged());
                        String filePath = oldItem.getIconUrl();
                        if (filePath != null) {
                            filePath = filePath.replace("/gomarket/", "/anzhi/");
                        }
                        newItem.setFilePath(filePath);
                        newItem.setAppName(oldItem.getAppName());
                        newItem.setFileSize(oldItem.getFileSize());
                        newItem.setVersionCode(oldItem.getVersionCode());
                        newItem.setVersionName(oldItem.getVersionName());
                        newItem.setVersionName2(oldItem.getVersionName3());
                        newItem.setStatusData(oldItem.getStatusData());
                        newItem.setTotalBytes(oldItem.getTotalBytes());
                        newItem.setStartBytes(oldItem.getRetryCount());
                        newItem.setSavePath(oldItem.getProgressText());
                        newItem.setState(oldItem.getState());
                        newItem.setErrorInfos(oldItem.getHeaderInfos());
                        newItem.setReady(oldItem.isReady());
                        newItem.setPackageName2(oldItem.getPackageName3());
                        newItem.setActive(oldItem.isActive());
                        newItem.setReferer(oldItem.getReferer());
                        newItem.setPackageName(oldItem.getPackageName());
                        newItem.setDescription(oldItem.getDescription());
                        newItem.setCompleted(oldItem.isCompleted());
                        newItem.setElapsedTime(oldItem.getThreadCount());
                        newItem.setPauseTime(oldItem.getSpeedLimit());
                        // Only a result of -1 counts as a failed insert, and it only suppresses
                        // the log line.
                        long insertResult = downloadDao2.insert(newItem);
                        String dblogMsg = "aid=" + newItem.getBytesDownloaded() + ",ActualUrl=" + oldItem.getDisplayName() +
                                ",AlreadyDownloaded=" + oldItem.isFlagged() + ",apkPath=" + oldItem.getIconUrl() +
                                ",appName=" + oldItem.getAppName() + ",appSize=" + oldItem.getFileSize() +
                                ",versionCode=" + oldItem.getVersionCode() + ",versionName=" + oldItem.getVersionName() +
                                ",author=" + oldItem.getVersionName3() + ",createTime=" + oldItem.getTotalBytes() +
                                ",currentBytes=" + oldItem.getRetryCount() + ",currentDownPart=" + oldItem.getSelectedIndex() +
                                ",destIp=" + oldItem.getProgressText() + ",downloadState=" + oldItem.getState() +
                                ",isHistory=" + oldItem.isReady() + ",iconUrl=" + oldItem.getPackageName3() +
                                ",installing=" + oldItem.isActive() + ",integrateUrl=" + oldItem.getReferer() +
                                ",mutipartUrlsString=" + oldItem.getUrlList() + ",packageName=" + oldItem.getPackageName() +
                                ",partSizeLimit=" + oldItem.getSortIndex() + ",pushId=" + oldItem.getDescription() +
                                ",queue=" + oldItem.isCompleted() + ",rangeFrom=" + oldItem.getThreadCount() +
                                ",rangeTo=" + oldItem.getSpeedLimit();
                        if (insertResult != -1L) {
                            Logger.info("copy task  from old table to new table " + dblogMsg);
                        }
                    }
                }
                // Unlike the first branch, the old table is emptied even when it had no rows.
                downloadDao1.deleteAll();
            }
            // Settings come from anzhi.db row by row if that file exists, otherwise in one
            // insertAll from goapk_asset.db. Rows already in the new table are not removed first.
            if (mainDbFile.exists()) {
                PackageSettingDao oldSettingDao = PackageSettingDao.getInstance(context);
                UpdateSettingDao newSettingDao = UpdateSettingDao.getInstance(context);
                List<TimeWindowInfo> settingList = oldSettingDao.queryAll();
                if (settingList != null && settingList.size() > 0) {
                    for (TimeWindowInfo oldSetting : settingList) {
                        TimeSlotInfo newSetting = new TimeSlotInfo();
                        newSetting.setName(oldSetting.getName());
                        newSetting.setStartTime(oldSetting.getStartTime());
                        newSetting.setEndTime(oldSetting.getEndTime());
                        newSettingDao.insert(newSetting);
                    }
                    oldSettingDao.deleteAll();
                }
                // anzhi.db is deleted as soon as its settings are copied, without checking the
                // result, so the logged deletion below normally finds it gone.
                mainDbFile.delete();
            } else if (oldAssetDbFile.exists()) {
                UpdateSettingDao settingDao = UpdateSettingDao.getInstance(context);
                UpdateSettingsDao oldAssetDao = UpdateSettingsDao.getInstance(context);
                List<TimeSlotInfo> settingList = oldAssetDao.queryAll();
                if (settingList != null && settingList.size() > 0) {
                    // The old rows are removed whatever count insertAll returns; the count only
                    // decides the log line.
                    int rowCount = settingDao.insertAll(settingList);
                    oldAssetDao.deleteAll();
                    if (rowCount > 0) {
                        Logger.info("copy old table update_setting to new table");
                    }
                }
            }
            // anzhi_new.db is read here but never deleted by this method.
            if (mainNewDbFile.exists()) {
                DeletedBannerDao oldBannerDao = DeletedBannerDao.getInstance(context);
                List<BaseInfo> bannerList = oldBannerDao.queryAll();
                if (bannerList != null && bannerList.size() > 0) {
                    for (int i = 0; i < bannerList.size(); i++) {
                        BaseInfo item = bannerList.get(i);
                        // Each banner's package name is replaced by its id as text, e.g. id 42
                        // becomes "42", before the copy into DeletedBannerDao2.
                        item.setPackageName(String.valueOf(item.getId()));
                    }
                    DeletedBannerDao2 newBannerDao2 = DeletedBannerDao2.getInstance(context);
                    int rowsInserted = newBannerDao2.insertAll(bannerList);
                    oldBannerDao.deleteAll();
                    if (rowsInserted > 0) {
                        Logger.info("copy old table deleted_banner to new table");
                    }
                }
            }
            boolean success;
            // The remaining legacy files are deleted one by one and each outcome is logged.
            // analysis.db and behavior.db are deleted without reading any data from them.
            if (oldDownloadDbFile.exists()) {
                success = oldDownloadDbFile.delete();
                Logger.info("delete database " + oldDownloadDbFile.getName() + (success ? " ->success" : " ->fail"));
            }
            if (oldAssetDbFile.exists()) {
                success = oldAssetDbFile.delete();
                Logger.info("delete database " + oldAssetDbFile.getName() + (success ? " ->success" : " ->fail"));
            }
            if (mainDbFile.exists()) {
                success = mainDbFile.delete();
                Logger.info("delete database " + mainDbFile.getName() + (success ? " ->success" : " ->fail"));
            }
            if (oldAnalysisDbFile.exists()) {
                success = oldAnalysisDbFile.delete();
                Logger.info("delete database " + oldAnalysisDbFile.getName() + (success ? " ->success" : " ->fail"));
            }
            if (oldBehaviorDbFile.exists()) {
                success = oldBehaviorDbFile.delete();
                Logger.info("delete database " + oldBehaviorDbFile.getName() + (success ? " ->success" : " ->fail"));
            }
        } catch (Exception e) {
            // Any exception above is logged and swallowed, so the caller never sees a failure.
            Logger.error(e);
        }
    }

    /**
     * Maps an old text download state to its number: downloading 1, waiting 2, paused 3, fault 4,
     * complete 5, install complete 6. Null or any other text gives 0, since each comparison calls
     * equals on the literal.
     */
    private static int parseDownloadState(String state) {
        int intState = 0;
        if ("download_state_downloading".equals(state)) {
            intState = 1;
        }
        else if ("download_state_downloading_pause".equals(state)) {
            intState = 3;
        }
        else if ("download_state_download_fault".equals(state)) {
            intState = 4;
        }
        else if ("download_state_waiting".equals(state)) {
            intState = 2;
        }
        else if ("download_state_complete".equals(state)) {
            intState = 5;
        }
        else if ("download_state_install_complete".equals(state)) {
            intState = 6;
        }
        return intState;
    }
}
