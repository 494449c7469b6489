/*
 * Runs the splash view's startup jobs one after another. These cover channel posting, app manager
 * startup tasks and update reload, and a batched config and game-tab request. Then come
 * account-dependent cache or task work, gift, banner and push setup, cache and list loads, log
 * uploads, crash and connection-failure reports, and a plugin update check.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.app.PushService;
import com.priravan.market.control.AppManager;

import java.io.IOException;
import java.util.List;

class StartupTasksRunnable implements Runnable {
	final SplashView task;

	StartupTasksRunnable(SplashView outerInstance) {
		this.task = outerInstance;
	}

	public void run() {
		try {
			NetworkClient
					.getInstance(task.activity.getApplicationContext())
					.postChannel();
		} catch (IOException e) {
			// An IO failure in the channel post is logged, and the remaining startup steps still
			// run.
			Logger.error(e);
		}
		AppManager.getInstance(task.activity.getApplicationContext())
				.runStartupTasks(task.activity);
		// Activation time is fetched only while the stored value is 0.
		if (AppPrefs.getInstance(task.activity.getApplicationContext())
				.getActTms() == 0) {

			new GetActivationTimeTask(task.activity.getApplicationContext())
					.execute();
		}
		Logger.info(">>>> checkAppUpdate checkAppUpdate updateItems");
		AppManager
				.getInstance(task.activity.getApplicationContext())
				.reloadUpdates();

		task.runStartupTasks();

		final BatchCallRequest batchCallRequest = new BatchCallRequest(task.activity);
		final ConfigSyncRequest2 request = new ConfigSyncRequest2(task.activity);
		final GameTabListTask gameTabListTask = new GameTabListTask(task.activity);
		// The config sync and game tab tasks go out in one batch call, each also serving as its
		// own response target.
		batchCallRequest.setRequestArgs(request, gameTabListTask).setResponseArgs(request, gameTabListTask).execute();

		task.refreshAppManager();

		// With a land token, only the installed-app sizes are loaded, and only if they are not
		// ready. Without one, app caches and updates are reset, gifts are refreshed with an empty
		// key, the favorite flag is cleared, and counts and tasks are fetched.
		if (AppPrefs.getInstance(
				task.activity.getApplicationContext()).hasLandToken()) {
			if (!AppManager.getInstance(task.activity)
					.isInstalledReady()) {
				AppManager.getInstance(task.activity)
						.loadSizes();
			}
		} else {
			AppManager.getInstance(task.activity).clearInstalledCache();
			AppManager
					.getInstance(task.activity.getApplicationContext())
					.clearMd5Cache();
			AppManager
					.getInstance(task.activity.getApplicationContext())
					.resetUpdates();
			GiftManager.getInstance(
					task.activity.getApplicationContext())
					.refreshGifts("");

			if (AppSettings.getInstance(
					task.activity.getApplicationContext())
					.isFavorite()) {
				AppSettings.getInstance(
						task.activity.getApplicationContext())
						.setFavorite(false);
			}

            final GetDataCountTask countTask = new GetDataCountTask(task.activity);
            int[] result = new int[3];
            // Element 1 of the three-slot result array is stored as the recent game count. This
            // happens only on status 200 and when the recent game manager is not mid-update.
            if(countTask.setResponseArgs(new Object[]{result}).execute() == 200 && !RecentGameManager.getInstance(task.activity.getApplicationContext()).isUpdating()){
                AppPrefs.getInstance(task.activity.getApplicationContext()).setRecentGameCount(result[1]);
            }
			TaskManager mTaskManager = TaskManager
					.getInstance(task.activity
							.getApplicationContext());
			mTaskManager.onTaskUpdate(true);
			mTaskManager.doFirstTask(task.activity);
			mTaskManager.claimTask(task.activity,
					task.settings.getUcBindTel(), false);
			mTaskManager.checkTask(task.activity);
		}

		GiftManager.getInstance(
				task.activity.getApplicationContext())
				.loadRemoteGifts(true);

		AppManager.getInstance(
				task.activity.getApplicationContext())
				.loadBanners();

		int pushLevel;

		if (AppSettings.getInstance(
				task.activity.getApplicationContext())
				.isPushMessage()) {
			pushLevel = 4;
		} else {
			pushLevel = 1;
		}

		if (AppSettings.getInstance(
				task.activity.getApplicationContext())
				.isPushCloud()) {
			pushLevel |= 8;
		}

		// For example, message push on and cloud push on give 4 | 8 = 12. Masked with a stored
		// level of 4, this leaves 4, so the service starts; a stored level of 2 would leave 0 and
		// skip it.
		pushLevel = pushLevel
				& AppPrefs.getInstance(
						task.activity.getApplicationContext())
						.getPushLevel();

		if (pushLevel > 0) {
			final Intent pushIntent = new Intent(task.activity,
					PushService.class);
			pushIntent.putExtra("EXTRA_OPT_TYPE", 1);
			pushIntent.putExtra("EXTRA_PUSH_LEVEL", pushLevel);
			task.activity.startService(pushIntent);
		}

        // PushManager's service is started whatever the computed level is.
        PushManager.getInstance(task.activity.getApplicationContext()).startService();

		task.activity.getMarketApplication().getAccount().refresh();

		WeightedRandomPool.getInstance(
				task.activity.getApplicationContext())
				.loadEntries();

		AppManager.getInstance(
				task.activity.getApplicationContext()).loadTaskInfo();

		AppManager.getInstance(
				task.activity.getApplicationContext())
				.refreshFavorites();

		AppManager.getInstance(
				task.activity.getApplicationContext()).loadRankTabs();
        ConfigImageCache.getInstance(task.activity.getApplicationContext()).refreshConfig(true);
		DownloadManager2.getInstance(
				task.activity.getApplicationContext())
				.loadBatchList();

		DatabaseManager.getInstance(
				task.activity.getApplicationContext()).syncTrash();

        //上传行为日志
        BehaviorAnalyzer.getInstance(task.activity.getApplicationContext()).uploadPending();
        //上传统计
        AnalysisReporter.getInstance(task.activity.getApplicationContext()).uploadAll();
        task.reportStartup();

		task.uploadDeviceInfo();

		// 上报崩溃日志
		if (NetworkMonitor.getInstance(
				task.activity.getApplicationContext()).isConnected()) {
			final String crashLog = CrashReporter
					.readCrashLog(task.activity);
			// The crash log is cleared only after a 200 response, so a failed upload is retried on
			// the next start.
			if (!StringUtils.isEmpty(crashLog)) {
				final KeyExceptionRequest crashRequest = new KeyExceptionRequest(
						task.activity);
				final int code = crashRequest.setRequestArgs(crashLog,
						task.getRomVersion()).execute();
				if (200 == code) {
					CrashReporter.clearCrashLog(task.activity);
				}
			}
		}

		// 上报网络请求失败数据
		final long currTime = System.currentTimeMillis();
		// Failure records are reported at most once per interval after the last successful report.
		// The timestamp and the records change only on 200, so a failed report is retried on the
		// next run.
		if (currTime >= AppPrefs.getInstance(
				task.activity.getApplicationContext())
				.getLastConnFailureReportTime()
				+ AppPrefs.getInstance(
						task.activity.getApplicationContext())
						.getConnFailureReportInterval()) {
			final List failures = NetworkClient
					.getRecords(task.activity);
			if (null != failures && failures.size() > 0) {
				if (200 == new ConnFailureReportRequest(task.activity)
						.setRequestArgs(failures).execute()) {
					AppPrefs.getInstance(
							task.activity.getApplicationContext())
							.setLastConnFailureReportTime(currTime);
					NetworkClient.clearRecords(task.activity);
				}
			}
		}
		
		// The plugin update check runs only while the stored battle plugin timestamp is 0.
		if(AppPrefs.getInstance(task.activity).getPluginBattleTimestamp() == 0){
            PluginUpdateChecker.getInstance(task.activity).checkUpdate("com.priravan.battleplatform", true, false);
        }
	}
}
