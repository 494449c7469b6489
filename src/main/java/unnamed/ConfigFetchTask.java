/*
 * Runs on SerialTaskExecutor to fetch config data, but only while the stored config timestamp is
 * still 0, which it checks again when it runs.
 */
package unnamed;

class ConfigFetchTask implements Runnable {

	final PushManager2 pushManager;

	ConfigFetchTask(PushManager2 manager) {
		pushManager = manager;
	}

	@Override
	public void run() {
		AppPrefs prefs = AppPrefs.getInstance(pushManager.context);
		if (prefs.getConfigTimestamp() == 0) {
			Logger.info("start to get config data!");
			ConfigSyncManager.getInstance(pushManager.context).syncConfig(
					3, "-2");
		}
	}
}
