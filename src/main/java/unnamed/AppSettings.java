/*
 * Process-wide settings object backed by the default SharedPreferences. Reads and writes go
 * through SettingsStore, which keeps values in the shared `cache` map and, after each successful
 * commit, calls every registered SettingsChangeListener2 with the key, the old value and the new
 * value. Setters read the current value before writing so listeners get the true old value. Some
 * settings also act beyond storage: turning KDWW on while NetworkMonitor reports no connection
 * resumes unfinished downloads; the silent-update setters register a battery receiver or clear
 * DownloadCache; the root toggle runs a root check and stores its result.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppSettings {

	/**
	 * Package-private because SettingsStore reads and edits it directly.
	 */
	SharedPreferences preferences;

	private Context context;

	/**
	 * Starts true and changes only when refreshLoadPicState is called.
	 */
	private boolean loadPicAllowed = true;

	private static AppSettings instance = null;

	private SettingsStore settingsStore;

	/**
	 * Holds SettingsChangeListener2 objects; all access synchronizes on the list itself.
	 */
	private List listeners;

	/**
	 * Key to Boolean, Integer or String, shared with SettingsStore. Once a key is here, later
	 * reads return this value and no longer consult preferences.
	 */
	Map cache;

	private AppSettings(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		settingsStore = new SettingsStore(this);
		listeners = new ArrayList();
		cache = new HashMap();
	}

	/**
	 * The first context passed is kept for the life of the process; contexts passed on later calls
	 * are ignored.
	 */
	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		}
		return instance;
	}

	public void setFavorite(boolean favorite) {
		if (preferences != null) {
			settingsStore.putBoolean("FAV", favorite, isFavorite());
		}
	}

	public boolean isFavorite() {
		return settingsStore.getBoolean("FAV", true);
	}

	public void toggleKsus() {
		if (preferences != null) {
			// Java evaluates both arguments before the write, so both calls to isKsus see the old
			// value: the stored value is the negation and the listeners get the old one.
			settingsStore.putBoolean("KSUS", !isKsus(), isKsus());
		}
	}

	public boolean isKsus() {
		// Unlike most getters this reads preferences directly and not the cache, so a value cached
		// by toggleKsus is never the one read here.
		return preferences != null ? preferences.getBoolean("KSUS", true) : true;
	}

	public void toggleNoLoadPic() {
		if (preferences != null) {
			settingsStore.putBoolean("TAG_NO_LOAD_PIC", !isNoLoadPic(), isNoLoadPic());
		}
	}

	/**
	 * The current connection, as NetworkMonitor reads it.
	 */
	public ActionInfo getNetworkState() {
		return NetworkMonitor.getInstance(context).getNetworkState();
	}

	public boolean isLoadPicAllowed() {
		return loadPicAllowed;
	}

	public synchronized void refreshLoadPicState() {
		// Pictures are allowed if the application reports no network, if NetworkMonitor reports a
		// connection, or if no-load-pic is off. Example: no-load-pic on, connected false,
		// unavailable false gives false.
		loadPicAllowed = MarketApplication.isNetworkUnavailable()
				|| NetworkMonitor.getInstance(context).isConnected() || !isNoLoadPic();
	}

	public boolean isNoLoadPic() {
		return settingsStore.getBoolean("TAG_NO_LOAD_PIC", false);
	}

	public void toggleKdww() {
		// Read once so the write and the resume check below both use the value from before the
		// toggle.
		boolean original = isKdww();
		if (preferences != null) {
			settingsStore.putBoolean("KDWW", !original, original);
		}
		// Runs only when the setting goes from off to on and NetworkMonitor reports no connection;
		// the suspended set is replaced before resumeAll so every unfinished download's aid is
		// recorded first.
		if (!original && !NetworkMonitor.getInstance(context).isConnected()) {
			List downloads = DownloadManager2.getInstance(context).getUnfinishedDownloads();
			Set suspend = new HashSet();
			for (DownloadInfo info : (List<DownloadInfo>) downloads) {
				suspend.add(info.getAid());
			}
			AppPrefs.getInstance(context).replaceSuspendedTasks(suspend);
			DownloadManager2.getInstance(context).resumeAll();
		}
	}

	public boolean isKdww() {
		return settingsStore.getBoolean("KDWW", false);
	}

	public void setMaxDownloadCount(int count) {
		if (preferences != null) {
			(settingsStore).putInt("download_task_max_count_new", count, getMaxDownloadCount());
		}
	}

	public int getMaxDownloadCount() {
		// The fallback comes from the older string key, so a value stored only under the old key
		// still counts until a new one is set.
		return (settingsStore).getInt("download_task_max_count_new", getDefaultMaxDownloadCount());
	}

	private int getDefaultMaxDownloadCount() {
		// Default "2" gives 2; a stored string that is not a whole number makes Integer.parseInt
		// throw NumberFormatException.
		return Integer.parseInt((settingsStore).getString("download_task_max_count", "2"));
	}

	/**
	 * Both keys are written. The second call runs after the first, but isAutoInstall reads only
	 * "auto_install_new", which the first call does not touch, so both keys get the same toggled
	 * value and listeners fire once per key.
	 */
	public void toggleAutoInstall() {
		if (preferences != null) {
			(settingsStore).putBoolean("auto_install", !isAutoInstall(), isAutoInstall());
			(settingsStore).putBoolean("auto_install_new", !isAutoInstall(), isAutoInstall());
		}
	}

	public boolean isAutoInstall() {
		return (settingsStore).getBoolean("auto_install_new", true);
	}

	public void setPushMessage(boolean push) {
		if (preferences != null) {
			(settingsStore).putBoolean("push_message", push, isPushMessage());
		}
	}

	public void togglePushMessage() {
		if (preferences != null) {
			(settingsStore).putBoolean("push_message", !isPushMessage(), isPushMessage());
		}
	}

	public boolean isPushMessage() {
		return (settingsStore).getBoolean("push_message", false);
	}

	public boolean isPushCloud() {
		return (settingsStore).getBoolean("push_cloud", false);
	}

	public void setPushCloud(boolean push) {
		if (preferences != null) {
			(settingsStore).putBoolean("push_cloud", push, isPushCloud());
		}
	}

	public void togglePushCloud() {
		if (preferences != null) {
			(settingsStore).putBoolean("push_cloud", !isPushCloud(), isPushCloud());
		}
	}

	public boolean isPushCloudSound() {
		return (settingsStore).getBoolean("push_cloud_sound", true);
	}

	public void setPushCloudSound(boolean push) {
		if (preferences != null) {
			(settingsStore).putBoolean("push_cloud_sound", push, isPushCloudSound());
		}
	}

	public void togglePushCloudSound() {
		if (preferences != null) {
			(settingsStore).putBoolean("push_cloud_sound", !isPushCloudSound(), isPushCloudSound());
		}
	}

	public void toggleAutoOrientation() {
		// Same two-key pattern as toggleAutoInstall; the getter reads only "auto_orientation_new".
		if (preferences != null) {
			(settingsStore).putBoolean("auto_orientation", !isAutoOrientation(), isAutoOrientation());
			(settingsStore).putBoolean("auto_orientation_new", !isAutoOrientation(), isAutoOrientation());
		}
	}

	public boolean isAutoOrientation() {
		return (settingsStore).getBoolean("auto_orientation_new", false);
	}

	public void toggleAutoDelApk() {
		if (preferences != null) {
			(settingsStore).putBoolean("auto_del_apk", !isAutoDelApk(), isAutoDelApk());
		}
	}

	public boolean isAutoDelApk() {
		return (settingsStore).getBoolean("auto_del_apk", false);
	}

	public void setSdcardPrompt(boolean prompt) {
		if (preferences != null) {
			(settingsStore).putBoolean("is_sdcard_prompt", prompt, isSdcardPrompt());
		}
	}

	public boolean isSdcardPrompt() {
		return (settingsStore).getBoolean("is_sdcard_prompt", true);
	}

	public boolean isReplaceComment() {
		return settingsStore.getBoolean("REPLACE_COMMENT", true);
	}

	public void setReplaceComment(boolean replace) {
		if (preferences != null) {
			settingsStore.putBoolean("REPLACE_COMMENT", replace, isReplaceComment());
		}
	}

	public boolean isKestatus() {
		return settingsStore.getBoolean("KESTATUS", false);
	}

	public void setKestatus(boolean enabled) {
		if (preferences != null) {
			settingsStore.putBoolean("KESTATUS", enabled, isKestatus());
		}
	}

	public void addListener(SettingsChangeListener2 listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(SettingsChangeListener2 listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	final void notifyListeners(String key, Object original, Object changed) {
		synchronized (listeners) {
			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				SettingsChangeListener2 listener = (SettingsChangeListener2) iter.next();
				listener.onSettingChanged(key, original, changed);
			}
		}
	}

	public void setHidePushOption(boolean hide) {
		if (preferences != null) {
			settingsStore.putBoolean("hide_push_option", hide, isHidePushOption());
		}
	}

	public boolean isHidePushOption() {
		// With nothing stored or cached, the default comes from the Settings constant.
		return settingsStore.getBoolean("hide_push_option", Settings.HIDE_PUSH_OPTION);
	}

	public void setHideCloudPushOption(boolean hide) {
		if (preferences != null) {
			settingsStore.putBoolean("hide_cloud_push_option", hide, isHideCloudPushOption());
		}
	}

	public boolean isHideCloudPushOption() {
		return settingsStore.getBoolean("hide_cloud_push_option", Settings.HIDE_CLOUD_PUSH_OPTION);
	}

	public void setDefaultSilentUpdate(boolean enabled) {
		if (preferences != null) {
			settingsStore.putBoolean("KEY_DEFAULT_SILENT_UPDATE", enabled, isDefaultSilentUpdate());
		}
	}

	public boolean isDefaultSilentUpdate() {
		// doCache is false, so without a prior write this reads preferences on every call and the
		// default is never cached.
		return settingsStore.getBooleanCached("KEY_DEFAULT_SILENT_UPDATE", true, false);
	}

	public boolean setSilentUpdate(boolean enabled) {
		// The store result is not checked: the side effect below runs and true is returned even if
		// the commit fails. Disabling clears every DownloadCache entry.
		settingsStore.putBoolean("KEY_SILENT_UPDATE", enabled, isSilentUpdate());
		if (enabled) {
			AppManager.getInstance(context).registerBatteryReceiver();
		} else {
			DownloadCache.getInstance(context).deleteAll();
		}
		return true;
	}

	public boolean isNewSilentUpdate() {
		// Fallback chain: KEY_NEW_SILENT_UPDATE falls back to KEY_SILENT_UPDATE, which falls back
		// to KEY_DEFAULT_SILENT_UPDATE, which falls back to true. With nothing stored all three
		// give true. The inner defaults are evaluated on every call, even when this key is cached.
		return settingsStore.getBooleanCached("KEY_NEW_SILENT_UPDATE", isSilentUpdate(), true);
	}

	public boolean setNewSilentUpdate(boolean enabled) {
		settingsStore.putBoolean("KEY_NEW_SILENT_UPDATE", enabled, isNewSilentUpdate());
		if (enabled) {
			AppManager.getInstance(context).registerBatteryReceiver();
		} else {
			DownloadCache.getInstance(context).deleteAll();
		}
		return true;
	}

	public boolean isSilentUpdate() {
		// Caches this key's value, so a later change to the default setting no longer affects it.
		return settingsStore.getBooleanCached("KEY_SILENT_UPDATE", isDefaultSilentUpdate(), true);
	}

	/**
	 * 获取上次用户使用的Storage，如果为Null，则返回默认的
	 */
	public int getDownloadStorageLocation() {
		// Computed on every call, even when a stored location exists. The default is 1 only when
		// the external storage directory plus "/" differs from the first volume path and equals
		// the second. Otherwise it is 0. The second path is read only when the first does not
		// match.
		String[] storagaPath = AppStorage
				.getStorageVolumePaths(this.context.getSystemService("storage"));
		String sdcardPath = (Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/");
		int location = !sdcardPath.equals(storagaPath[0])
				&& sdcardPath.equals(storagaPath[1]) ? 1 : 0;
		// A stored location takes precedence, and getInt caches whichever value it returns.
		return settingsStore.getInt("KEY_DEFAULT_DOWNLOAD_STORAGE_LOCATION", location);
	}

	public void setDownloadStorageLocation(int location) {
		settingsStore.putInt("KEY_DEFAULT_DOWNLOAD_STORAGE_LOCATION", location, getDownloadStorageLocation());
	}

	public void setStorageLocation(int location) {
		setDownloadStorageLocation(location);
	}

	public boolean isTmd() {
		return settingsStore.getBoolean("TMD", true);
	}

	public boolean acceptTmd() {
		// Stores false so isTmd reports accepted; returns true whatever the commit result.
		settingsStore.putBoolean("TMD", false, isTmd());
		return true;
	}

	public boolean isKtouchDisclaimer() {
		return settingsStore.getBoolean("KTOUCH_DISCLAIMER", true);
	}

	public void acceptKtouchDisclaimer() {
		settingsStore.putBoolean("KTOUCH_DISCLAIMER", false, isKtouchDisclaimer());
	}

	public boolean isRootQuickInstall() {
		return settingsStore.getBoolean("ROOT_QUICK_INSTALL", false);
	}

	public void setRootQuickInstall(boolean enabled) {
		settingsStore.putBoolean("ROOT_QUICK_INSTALL", enabled, isRootQuickInstall());
	}

	/**
	 * Installing through root is off unless root quick install is on.
	 */
	public boolean isSilentInstallDisabled() {
		return !isRootQuickInstall();
	}

	public void setInstallLocation(int location) {
		settingsStore.putInt("KEY_DEFAULT_INSTALL_LOCATION", location, getInstallLocation());
	}

	public int getInstallLocation() {
		// 0 when nothing is stored.
		return settingsStore.getInt("KEY_DEFAULT_INSTALL_LOCATION", 0);
	}

	public void toggleRootAccess() {
		// Turning off needs no check; turning on is left to requestRootAccess, which may store
		// false again.
		if (isRootQuickInstall()) {
			setRootQuickInstall(false);
		} else {
			requestRootAccess();
		}
	}

	public void requestRootAccess() {
		boolean assess = DeviceInfo.checkRoot();
		Logger.info("root accessRoot " + (assess ? "succeed" : "failed"));
		// The check result is stored either way, so a failed check writes false and notifies
		// listeners.
		setRootQuickInstall(assess);
	}
}
