/*
 * Keeps one config sync in flight at a time. requestSync atomically sets the syncing flag and
 * queues a SyncTask on SerialTaskExecutor, and later requests are logged and dropped until that
 * task clears the flag. The singleton keeps the first context it is given.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigSyncManager {

	private static ConfigSyncManager instance;
	Context context;
	AtomicBoolean syncing = new AtomicBoolean(false);

	private ConfigSyncManager(Context context) {
		this.context = context;
	}

	public synchronized static ConfigSyncManager
			getInstance(Context context) {
		if (null == instance) {
			instance = new ConfigSyncManager(context);
		}
		return instance;
	}

	/**
	 * Sends ConfigSyncRequest2 up to retries times, stopping at the first positive status.
	 */
	public boolean waitForNetwork(int retries) {
		while (retries-- > 0) {
			ConfigSyncRequest2 request = new ConfigSyncRequest2(context);
			int status = request.execute();
			if (status > 0) {
				return true;
			}
		}
		return false;
	}

	public void requestSync(long currentSystemMillis, String clientVersion) {
		if (syncing.getAndSet(true)) {
			Logger.warn("Synchronizing config on netchange, ignore this request!");
		} else {
			SerialTaskExecutor.execute(new SyncTask(this, clientVersion, currentSystemMillis));
		}
	}

	/**
	 * A 200 reply fills output with an integer, the remote config version and a long. When the
	 * stored timestamp is older, waitForNetwork runs with the attempts left before saving. Other
	 * replies and parse errors move on to the next attempt: retries 3 gives three tries, the first
	 * passing 2 along.
	 */
	public boolean syncConfig(int retries, String clientVersion) {
		while (retries-- > 0) {
			String[] output = new String[3];
			ConfigSyncRequest request = new ConfigSyncRequest(context, clientVersion);
			int resultCode = request.setOutput((Object[])output).execute();

			if (200 == resultCode) {
				long remoteVersion = 0L;
				try {
					remoteVersion = Long.parseLong(output[1]);
					if (AppPrefs.getInstance(context)
							.getConfigTimestamp() < remoteVersion) {
						waitForNetwork(retries);
					}
					AppPrefs.getInstance(context).saveSyncConfig(
							Integer.valueOf(output[0]).intValue(), remoteVersion,
							Long.parseLong(output[2]));
					return true;
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
		return false;
	}

}
