/*
 * Runs one config sync with up to three tries, records the request time only on success, and
 * always clears the syncing flag so the next requestSync is accepted.
 */
package unnamed;

class SyncTask implements Runnable {

	final ConfigSyncManager manager;
	final String configKey;
	final long timestamp;

	SyncTask(ConfigSyncManager manager, String configKey, long currentSystemMillis) {
		this.manager = manager;
		this.configKey = configKey;
		this.timestamp = currentSystemMillis;
	}

	@Override
	public void run() {
		if (manager.syncConfig(3, configKey)) {
			AppPrefs.getInstance(manager.context)
					.recordSyncConfig(timestamp);
		}
		manager.syncing.set(false);
	}
}
