/*
 * Singleton store for the app's server-driven settings, account values and bookkeeping flags, all
 * in one private SharedPreferences file. Each typed getter hands PreferenceCache a key and a
 * default; each setter hands it the key, the new value and the value a getter would have returned,
 * so the change can be reported as an old/new pair. Structured values are flattened to strings
 * first: JSON text for server lists and share data, comma-separated text for id sets. Methods that
 * read, change and rewrite a whole set are synchronized on the instance so concurrent edits do not
 * overwrite each other.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.priravan.market.model.AccessTokenInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide data preferences (account tokens, server addresses, time stamps, switches) in one
 * SharedPreferences file, read through PreferenceCache; each committed write notifies the
 * registered ValueListener instances.
 */
public class AppPrefs {

	/**
	 * Name of the preferences file; a different name opens a different, empty file, and every
	 * getter would fall back to its default.
	 */
	private static final String PREFS_NAME = "data_pref";

	/**
	 * These strings are the stored names; changing one leaves the value under the old name unread,
	 * so its getter returns the default from then on.
	 */
	private static final String KEY_CACHE_REBUILD_NEEDED = "CACHE_REBUILD_NEEDED";
	private static final String KEY_TAD = "TAD";
	private static final String KEY_ABOUT_URL = "ABOUT_URL";
	private static final String KEY_ABOUT_TIMESTAMP = "ABOUT_TIMESTAMP";
	private static final String KEY_ACT_TMS = "ACT_TMS";
	private static final String KEY_APK_SORT_BY = "APK_SORT_BY";
	private static final String KEY_APPS_TRANSFER = "APPS_TRANSFER";
	private static final String KEY_AVATAR_DEFAULT_URL = "AVATAR_DEFAULT_URL";
	private static final String KEY_AVATAR_UPLOAD_URL = "AVATAR_UPLOAD_URL";
	private static final String KEY_AVATAR_URL = "AVATAR_URL";
	private static final String KEY_CACHE_CLEAR_DELTA_TIME = "CACHE_CLEAR_DELTA_TIME";
	private static final String KEY_CHK_CON_ALIVE_INTERVAL = "CHK_CON_ALIVE_INTERVAL";
	private static final String KEY_CHK_SERVICE_ALIVE_INTERVAL = "CHK_SERVICE_ALIVE_INTERVAL";
	private static final String KEY_CLEAR_DB_LAST_UPDATE_TIME = "CLEAR_DB_LAST_UPDATE_TIME";
	private static final String KEY_CLEAR_FILE_LARGE_SIZE = "CLEAR_FILE_LARGE_SIZE";
	private static final String KEY_CLEAR_LEVEL = "CLEAR_LEVEL";
	private static final String KEY_CLEAR_STATE_TIME = "CLEAR_STATE_TIME";
	private static final String KEY_POP_BANNER_CLOSE_IDS = "POP_BANNER_CLOSE_IDS";
	private static final String KEY_COMMIT_FEEDBACK_URL = "COMMIT_FEEDBACK_URL";
	private static final String KEY_CONFIG_TIMESTAMP = "CONFIG_TIMESTAMP";
	private static final String KEY_CONFIGURED_IMG_TIMESTAMP = "CONFIGURED_IMG_TIMESTAMP";
	private static final String KEY_CONN_FAILURE_REPORT_INTERVAL = "CONN_FAILURE_REPORT_INTERVAL";
	private static final String KEY_CUSTOMER_PHONE_INFO = "CUSTOMER_PHONE_INFO";
	private static final String KEY_CUSTOMER_PHONE_URL = "CUSTOMER_PHONE_URL";
	private static final String KEY_CUSTOMER_QQ_INFO = "CUSTOMER_QQ_INFO";
	private static final String KEY_CUSTOMER_QQ_URL = "CUSTOMER_QQ_URL";
	private static final String KEY_DELTA_SERVER_TMS = "DELTA_SERVER_TMS";
	private static final String KEY_DESKTOP_UPDATE_TIME = "DESKTOP_UPDATE_TIME";
	private static final String KEY_DESKTOP_EXIST = "DESKTOP_EXIST";
	private static final String KEY_DETAIL_FEEDBACK_URL = "DETAIL_FEEDBACK_URL";
	private static final String KEY_FEEDBACK_HELP_URL = "FEEDBACK_HELP_URL";
	private static final String KEY_FEEDBACK_LIST_URL = "FEEDBACK_LIST_URL";
	private static final String KEY_HARM_REPORT_URL = "HARM_REPORT_URL";
	private static final String KEY_ERROR_CONTENT_CHECK_LENGTH = "ERROR_CONTENT_CHECK_LENGTH";
	private static final String KEY_FAV_CNT = "FAV_CNT";
	private static final String KEY_PNSF = "PNSF";
	private static final String KEY_GIFT_COUNT = "GIFT_COUNT";
	private static final String KEY_INSTALLED_SORT_BY = "INSTALLED_SORT_BY";
	private static final String KEY_INVITE_INSTALL_QR_URL = "INVITE_INSTALL_QR_URL";
	private static final String KEY_INVITE_INSTALL_SMS_URL = "INVITE_INSTALL_SMS_URL";
	private static final String KEY_INVITE_INSTALL_PID = "INVITE_INSTALL_PID";
	private static final String KEY_KNET_LEVEL = "KNET_LEVEL";
	private static final String KEY_KPSID = "KPSID";
	private static final String KEY_LAND = "land";
	private static final String KEY_LAST_CONN_FAILURE_REPORT_TIME = "LAST_CONN_FAILURE_REPORT_TIME";
	private static final String KEY_LAST_SCANED_TIME = "LAST_SCANED_TIME";
	private static final String KEY_LAST_UPDATE_CHECK_TIME = "LAST_UPDATE_CHECK_TIME";
	private static final String KEY_LAST_COMMENT_TIME = "LAST_COMMENT_TIME";
	private static final String KEY_LOGIN_TIME = "LOGIN_TIME";
	private static final String KEY_LOWER_VERSION_PACKAGE_CACHE_MARK = "LOWER_VERSION_PACKAGE_CACHE_MARK";
	private static final String KEY_MANAGER_MARK_STATE = "MANAGER_MARK_STATE";
	private static final String KEY_MANAGER_TRANSFER_DOT_STATE = "MANAGER_TRANSFER_DOT_STATE";
	private static final String KEY_MAYBE_LIKE_BACK_UP_SIZE = "MAYBE_LIKE_BACK_UP_SIZE";
	private static final String KEY_MAYBE_LIKE_SIZE = "MAYBE_LIKE_SIZE";
	private static final String KEY_MENU_DOT_STATE = "MENU_DOT_STATE";
	private static final String KEY_PHONE_CLEAN = "PHONE_CLEAN";
	private static final String KEY_PLUGIN_BATTLE_TIMESTAMP = "PLUGIN_BATTLE_TIMESTAMP";
	private static final String KEY_POP_BANNER_TIMESTAMP = "POP_BANNER_TIMESTAMP";
	private static final String KEY_PREFS_TIMESTAMP = "PREFS_TIMESTAMP";
	private static final String KEY_GAME_HEARTBEAT_INTERVAL = "GAME_HEARTBEAT_INTERVAL";
	private static final String KEY_PUSH_LEVEL = "PUSH_LEVEL";
	private static final String KEY_RANK_TAB_LIST = "RANK_TAB_LIST";
	private static final String KEY_GAME_TAB_LIST = "GAME_TAB_LIST";
	private static final String KEY_RECENT_GAME_MAX_COUNT = "RECENT_GAME_MAX_COUNT";
	private static final String KEY_REDIRECT_OPT_TYPE = "REDIRECT_OPT_TYPE";
	private static final String KEY_REGISTER_ENTRY = "REGISTER_ENTRY";
	private static final String KEY_SDK_MAIN_URL = "SDK_MAIN_URL";
	private static final String KEY_SDK_WAP_URL = "SDK_WAP_URL";
	private static final String KEY_SEARCH_HISTORY = "SEARCH_HISTORY";
	private static final String KEY_SEARCH_KEYWORD_IDS = "SEARCH_KEYWORD_IDS";
	private static final String KEY_SEARCH_KEYWORD_NAMES = "SEARCH_KEYWORD_NAMES";
	private static final String KEY_SEARCH_KEYWORD_VERSION = "SEARCH_KEYWORD_VERSION";
	private static final String KEY_SID = "SID";
	private static final String KEY_SOFT_UPDATE_PAGE_SIZE = "SOFT_UPDATE_PAGE_SIZE";
	private static final String KEY_SORT_TYPE = "SORT_TYPE";
	private static final String KEY_SPLASH_INTERVAL = "SPLASH_INTERVAL";
	private static final String KEY_SYSTEM_CHANNEL_ID = "SYSTEM_CHANNEL_ID";
	private static final String KEY_THIRD_CHANNEL_ID = "THIRD_CHANNEL_ID";
	private static final String KEY_TASK_REFRESH_DELTA_TIME = "TASK_REFRESH_DELTA_TIME";
	private static final String KEY_TERMS_TIMESTAMP = "TERMS_TIMESTAMP";
	private static final String KEY_TERMS_URL = "TERMS_URL";
	private static final String KEY_TEXT_LINK_DATA = "TEXT_LINK_DATA";
	private static final String KEY_THEME_ID = "THEME_ID";
	private static final String KEY_THEME_NAME = "THEME_NAME";
	private static final String KEY_THEME_URL = "THEME_URL";
	private static final String KEY_THEME_MD5 = "THEME_MD5";
	private static final String KEY_THEME_LIST_CACHE = "THEME_LIST_CACHE";
	private static final String KEY_THEME_LIST_TIME = "THEME_LIST_TIME";
	private static final String KEY_THEME_LIST_ETAG = "THEME_LIST_ETAG";
	private static final String KEY_UC_BIND_TEL = "UC_BIND_TEL";
	private static final String KEY_UC_NICK = "UC_NICK";
	private static final String KEY_UC_PID = "UC_PID";
	private static final String KEY_UC_SID = "UC_SID";
	private static final String KEY_MARKET_UPDATE_TIP_PERIOD = "MARKET_UPDATE_TIP_PERIOD";
	private static final String KEY_VOICE_SEARCH = "VOICE_SEARCH";
	private static final String KEY_VOICE_SEARCH_PLUGIN_PKG = "VOICE_SEARCH_PLUGIN_PKG";
	private static final String KEY_WAP_PART_SIZE = "WAP_PART_SIZE";
	private static final String KEY_HAS_SUBMIT_CHANNEL = "HAS_SUBMIT_CHANNEL";
	private static final String KEY_MARKET_AUTO_INSTALL_SERVER_SWITCH = "MARKET_AUTO_INSTALL_SERVER_SWITCH";
	private static final String KEY_AUTO_INSTALL_SERVER_SWITCH = "AUTO_INSTALL_SERVER_SWITCH";
	private static final String KEY_AUTO_INSTALL_TIPS_ROOT = "AUTO_INSTALL_TIPS_ROOT";
	private static final String KEY_AUTO_INSTALL_TIPS_ASSIST = "AUTO_INSTALL_TIPS_ASSIST";
	private static final String KEY_HOME_BADGE = "HOME_BADGE";
	/**
	 * Also the prefix of the per-app keys built in isDeltaUpdateEnabled(long) and
	 * setDeltaUpdateEnabled(long, boolean).
	 */
	private static final String KEY_DELTA_UPDATE_ENABLED = "DELTA_UPDATE_ENABLED";
	private static final String KEY_DOUBLE_COLUMN_FEATURE = "DOUBLE_COLUMN_FEATURE";
	private static final String KEY_DOWN_NO_CONTENT_USE_HOME = "DOWN_NO_CONTENT_USE_HOME";
	private static final String KEY_FEATURE_DISABLED = "FEATURE_DISABLED";
	private static final String KEY_PROJECT_LIST_MOVED = "PROJECT_LIST_MOVED";
	private static final String KEY_HEARTBEAT_ALARM_RUNNING = "HEARTBEAT_ALARM_RUNNING";
	private static final String KEY_RETURN_GESTURE_TOAST = "RETURN_GESTURE_TOAST";
	private static final String KEY_SDCARD_RENAMED = "SDCARD_RENAMED";
	private static final String KEY_SERVER_PUSH_ENABLED = "SERVER_PUSH_ENABLED";
	private static final String KEY_SHORTCUT_CREATED = "SHORTCUT_CREATED";
	private static final String KEY_SILENT_INSTALL_ENABLED = "SILENT_INSTALL_ENABLED";
	private static final String KEY_SILENT_UPDATE_TIPS = "SILENT_UPDATE_TIPS";
	private static final String KEY_SKIN_SILENT_DOWNLOAD = "SKIN_SILENT_DOWNLOAD";
	private static final String KEY_SYNC_LOCAL_FILES = "SYNC_LOCAL_FILES";
	private static final String KEY_SYNC_LOCAL_GIFT = "SYNC_LOCAL_GIFT";
	private static final String KEY_TAB_GUIDE_TIP_SHOWN = "TAB_GUIDE_TIP_SHOWN";
	private static final String KEY_THIRD_PARTY_ACCOUNT = "THIRD_PARTY_ACCOUNT";
	private static final String KEY_CLEAR_ALL_PUSH_NES_IDS = "CLEAR_ALL_PUSH_NES_IDS";
	private static final String KEY_ANALYSIS_LEVEL = "ANALYSIS_LEVEL";
	private static final String KEY_SDK_MAP = "SDK_MAP";
	private static final String KEY_ANALYSIS_INTERVAL = "ANALYSIS_INTERVAL";
	private static final String KEY_ANALYSIS_S_INTERVAL = "ANALYSIS_S_INTERVAL";
	private static final String KEY_AUTO_INSTALL_NOTE_TEXT = "AUTO_INSTALL_NOTE_TEXT";
	private static final String KEY_AUTO_INSTALL_PACKAGE_NAME = "AUTO_INSTALL_PACKAGE_NAME";
	private static final String KEY_AUTO_INSTALL_TIMESTAMP = "AUTO_INSTALL_TIMESTAMP";
	private static final String KEY_GET_BACK_AD_TIMESTAMP = "GET_BACK_AD_TIMESTAMP";
	private static final String KEY_CACHE_ENABLED = "CACHE_ENABLED";
	private static final String KEY_CACHED_TOKEN = "CACHED_TOKEN";
	private static final String KEY_CONN_TEST_URL = "CONN_TEST_URL";
	private static final String KEY_RECENT_GAME_COUNT = "RECENT_GAME_COUNT";
	private static final String KEY_DOWNGRADE_CHECK = "DOWNGRADE_CHECK";
	private static final String KEY_EBOOK_CATEGORY_ID = "EBOOK_CATEGORY_ID";
	private static final String KEY_SHOW_DEFAULT_EBOOK_CATEGORY = "SHOW_DEFAULT_EBOOK_CATEGORY";
	private static final String KEY_HEADER_URL = "HEADER_URL";
	private static final String KEY_PING_HOST = "PING_HOST";
	private static final String KEY_HIDE_RECOMMEND = "HIDE_RECOMMEND";
	private static final String KEY_INSTALLED_RECOMMEND = "INSTALLED_RECOMMEND";
	private static final String KEY_UPDATE_RECOMMEND = "UPDATE_RECOMMEND";
	private static final String KEY_INVITE_INSTALL_INFO_TIMESTAMP = "INVITE_INSTALL_INFO_TIMESTAMP";
	private static final String KEY_KACS_KEY = "KACS_KEY";
	private static final String KEY_KEY_TRK_URL = "KEY_TRK_URL";
	private static final String KEY_KNOTI_NET_CHANGE_MIN_INTERVAL = "KNOTI_NET_CHANGE_MIN_INTERVAL";
	private static final String KEY_KNOTI_NET_CHANGE_TMS = "KNOTI_NET_CHANGE_TMS";
	private static final String KEY_KNOTI_UPDATE_MIN_INTERVAL = "KNOTI_UPDATE_MIN_INTERVAL";
	private static final String KEY_LAST_UID = "LAST_UID";
	private static final String KEY_LAST_UPDATE_GIFT_TIMESTAMP = "LAST_UPDATE_GIFT_TIMESTAMP";
	private static final String KEY_LAST_UPDATE_TIMESTAMP = "LAST_UPDATE_TIMESTAMP";
	private static final String KEY_LINE1_NUMBER = "LINE1_NUMBER";
	private static final String KEY_PHONE_NUMBER = "PHONE_NUMBER";
	private static final String KEY_MARKET_UNINSTALL_TIP_PERIOD = "MARKET_UNINSTALL_TIP_PERIOD";
	private static final String KEY_MARKET_UNINSTALL_TIP_TIME = "MARKET_UNINSTALL_TIP_TIME";
	private static final String KEY_UNINSTALL_AID_LIST = "UNINSTALL_AID_LIST";
	private static final String KEY_MIN_TIP_INTERVAL_PUSH = "MIN_TIP_INTERVAL_PUSH";
	private static final String KEY_NET_CHANGE_TIP_FREQUENCY = "NET_CHANGE_TIP_FREQUENCY";
	private static final String KEY_ONCE_REGISTER_TIMEOUT = "ONCE_REGISTER_TIMEOUT";
	private static final String KEY_SERVER_ID = "SERVER_ID";
	private static final String KEY_SHARE_APP_SWITCH = "SHARE_APP_SWITCH";
	private static final String KEY_SHOW_DAILY = "SHOW_DAILY";
	private static final String KEY_SILENT_UPDATE_MIN_INTERVAL = "SILENT_UPDATE_MIN_INTERVAL";
	private static final String KEY_SILENT_UPDATE_SWITCH = "SILENT_UPDATE_SWITCH";
	private static final String KEY_SILENT_UPDATE_TMS = "SILENT_UPDATE_TMS";
	private static final String KEY_SWITCH_SECURE = "SWITCH_SECURE";
	private static final String KEY_TWO_DIMCODE = "TWO_DIMCODE";
	private static final String KEY_UNINSTALL_NOTI_URL = "UNINSTALL_NOTI_URL";
	private static final String KEY_WELL_CHOSEN_LAST_TIME = "WELL_CHOSEN_LAST_TIME";
	private static final String KEY_TAB_MODE = "TAB_MODE";
	private static final String KEY_TAB_STATE = "TAB_STATE";
	private static final String KEY_RECOMMEND_INSTALL_DIS_INTERVAL = "RECOMMEND_INSTALL_DIS_INTERVAL";
	private static final String KEY_RECOMMEND_INSTALL_DIS_TMS = "RECOMMEND_INSTALL_DIS_TMS";
	private static final String KEY_RECOMMEND_INSTALLED = "RECOMMEND_INSTALLED";
	private static final String KEY_SEARCH_KEYWORDS_PLAY_INTERVAL = "SEARCH_KEYWORDS_PLAY_INTERVAL";
	private static final String KEY_DEVICE_ID = "DEVICE_ID";
	private static final String KEY_IMEI = "IMEI";
	private static final String KEY_IMSI = "IMSI";
	private static final String KEY_MAC = "MAC";
	private static final String KEY_TMNN = "TMNN";
	private static final String KEY_GUIDE_STATE = "GUIDE_STATE";
	private static final String KEY_CREATE_BATTLE_SHORTCUT = "CREATE_BATTLE_SHORTCUT";
	private static final String KEY_NET_CHANGE_PUSH_TMS = "NET_CHANGE_PUSH_TMS";
	private static final String KEY_SYNC_CONFIG_TYPE = "SYNC_CONFIG_TYPE";
	private static final String KEY_SYNC_CONFIG_VERSION = "SYNC_CONFIG_VERSION";
	private static final String KEY_SYNC_CONFIG_INTERVAL = "SYNC_CONFIG_INTERVAL";
	private static final String KEY_SYNC_CONFIG_TIME = "SYNC_CONFIG_TIME";
	private static final String KEY_SHARE_PARAM_TYPE = "SHARE_PARAM_TYPE";
	private static final String KEY_SHARE_INFO_TEMPLATE = "SHARE_INFO_TEMPLATE";
	private static final String KEY_SINA_SHARE_CONFIG = "SINA_SHARE_CONFIG";
	private static final String KEY_QQZONE_SHARE_CONFIG = "QQZONE_SHARE_CONFIG";
	private static final String KEY_WEIXIN_SHARE_CONFIG = "WEIXIN_SHARE_CONFIG";
	private static final String KEY_SINA_TOKEN = "SINA_TOKEN";
	private static final String KEY_AD_DOWNLOAD_DOMAINS = "AD_DOWNLOAD_DOMAINS";
	private static final String KEY_DOWNLOAD_DOMAINS = "DOWNLOAD_DOMAINS";
	private static final String KEY_SOCKET_SERVER_PORT = "SOCKET_SERVER_PORT";
	private static final String KEY_WIFI_AP_GATEWAY = "WIFI_AP_GATEWAY";
	private static final String KEY_REDIRECT_CODES = "REDIRECT_CODES";
	private static final String KEY_REPORT_HEADER_CODES = "REPORT_HEADER_CODES";
	private static final String KEY_BROWSER_DOWNLOAD_PATH = "BROWSER_DOWNLOAD_PATH";
	private static final String KEY_SMS_CHECK_CODE = "SMS_CHECK_CODE";
	private static final String KEY_PLUGIN_SWITCH = "PLUGIN_SWITCH";
	private static final String KEY_POP_BANNER = "POP_BANNER";
	private static final String KEY_BACK_AD = "BACK_AD";
	private static final String KEY_ERROR_CONTENT_TYPES = "ERROR_CONTENT_TYPES";
	private static final String KEY_ERROR_CONTENTS = "ERROR_CONTENTS";
	private static final String KEY_NEW_SERVER_ALARM_IDS = "NEW_SERVER_ALARM_IDS";
	private static final String KEY_PUSH_IDS = "PUSH_IDS";
	private static final String KEY_NOTIFICATION_IDS = "NOTIFICATION_IDS";
	private static final String KEY_SUSPENDED_TASKS = "SUSPENDED_TASKS";
	/**
	 * A prefix, not a full key: the tab index is appended, so index 3 is stored under
	 * "NEW_TAB_BTN_STATE_3".
	 */
	private static final String KEY_NEW_TAB_BTN_STATE = "NEW_TAB_BTN_STATE_";

	/**
	 * Returned by getThemeName and getSkinName while no theme name has been stored.
	 */
	private static final String DEFAULT_SKIN = "cn.goapk.market.skin.default";

	/**
	 * Created lazily by getInstance and never replaced for the life of the process.
	 */
	private static AppPrefs instance;

	/**
	 * Used for the device identifier reads and for getResolution; getInstance supplies the
	 * application context where it can.
	 */
	private final Context context;

	private final SharedPreferences prefs;

	/**
	 * Created after prefs is assigned, so anything the PreferenceCache constructor reads through
	 * getPrefs is already set.
	 */
	private final PreferenceCache cache;

	/**
	 * Guarded by its own monitor, not by the AppPrefs instance; addListener refuses null and
	 * duplicates.
	 */
	private final List<ValueListener> listeners = new ArrayList<ValueListener>();

	/**
	 * Key to last read or written value, shared with PreferenceCache.
	 */
	final Map<String, Object> memoryCache = new HashMap<String, Object>();

	private AppPrefs(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		cache = new PreferenceCache(this);
	}

	/**
	 * The application Context of the first caller is kept for the life of the process.
	 */
	public static synchronized AppPrefs getInstance(Context context) {
		// Later calls ignore their context argument and return the first instance.
		if (instance == null) {
			Context app = context.getApplicationContext();
			// Falls back to the given context when it reports no application context.
			instance = new AppPrefs(app != null ? app : context);
		}
		return instance;
	}

	/**
	 * Raw access to the file; a write made through it skips the memory cache and notifies no
	 * listener.
	 */
	SharedPreferences getPrefs() {
		return prefs;
	}

	public void addListener(ValueListener listener) {
		synchronized (listeners) {
			// Adding the same listener twice keeps one entry, so it is called once per change.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(ValueListener listener) {
		synchronized (listeners) {
			// Removing a listener that was never added does nothing.
			listeners.remove(listener);
		}
	}

	/**
	 * Static and given its owner so PreferenceCache can call it for any instance; listeners run on
	 * the thread that made the write.
	 */
	static void notifyListeners(AppPrefs owner, String key, Object oldValue, Object newValue) {
		ValueListener[] copy;
		synchronized (owner.listeners) {
			// Snapshot under the lock, calls outside it: a listener may add or remove listeners
			// from its callback without a ConcurrentModificationException, and a slow listener
			// does not block registration.
			copy = owner.listeners.toArray(new ValueListener[owner.listeners.size()]);
		}
		for (ValueListener listener : copy) {
			listener.onValueChanged(key, oldValue, newValue);
		}
	}

	public boolean isCacheRebuildNeeded() {
		// Defaults to true, so a fresh install reports that a rebuild is needed until
		// clearCacheRebuildFlag stores false.
		return cache.getBoolean2(KEY_CACHE_REBUILD_NEEDED, true);
	}

	public boolean isTadEnabled() {
		// On by default; within this class only disableTad writes the key, and only to false.
		return cache.getBoolean2(KEY_TAD, true);
	}

	public String getAboutUrl() {
		// Null rather than empty while setAboutInfo has not stored a URL.
		return cache.getString2(KEY_ABOUT_URL, null);
	}

	public long getAboutTimestamp() {
		// Written only together with the URL, by setAboutInfo.
		return cache.getLong2(KEY_ABOUT_TIMESTAMP, 0L);
	}

	public long getActTms() {
		return cache.getLong2(KEY_ACT_TMS, 0L);
	}

	public void setActTms(long value) {
		// The old value each setter passes is read with the same default as its getter, so
		// listeners get what a reader saw before; if the two defaults differ, the first write
		// reports the wrong old value.
		cache.putLong(KEY_ACT_TMS, value, cache.getLong2(KEY_ACT_TMS, 0L));
	}

	public int getApkSortBy() {
		return cache.getInt2(KEY_APK_SORT_BY, 0);
	}

	public void setApkSortBy(int value) {
		cache.putInt(KEY_APK_SORT_BY, value, cache.getInt2(KEY_APK_SORT_BY, 0));
	}

	public int getAppsTransfer() {
		// Unlike most int settings here this one defaults to 1, and the setter reads its old value
		// with 1 too.
		return cache.getInt2(KEY_APPS_TRANSFER, 1);
	}

	public void setAppsTransfer(int value) {
		cache.putInt(KEY_APPS_TRANSFER, value, cache.getInt2(KEY_APPS_TRANSFER, 1));
	}

	public String getAvatarDefaultUrl() {
		return cache.getString2(KEY_AVATAR_DEFAULT_URL, "");
	}

	public void setAvatarDefaultUrl(String value) {
		cache.putString(KEY_AVATAR_DEFAULT_URL, value, cache.getString2(KEY_AVATAR_DEFAULT_URL, ""));
	}

	public String getAvatarUploadUrl() {
		return cache.getString2(KEY_AVATAR_UPLOAD_URL, "");
	}

	public void setAvatarUploadUrl(String value) {
		cache.putString(KEY_AVATAR_UPLOAD_URL, value, cache.getString2(KEY_AVATAR_UPLOAD_URL, ""));
	}

	public String getAvatarUrl() {
		return cache.getString2(KEY_AVATAR_URL, "");
	}

	public void setAvatarUrl(String value) {
		cache.putString(KEY_AVATAR_URL, value, cache.getString2(KEY_AVATAR_URL, ""));
	}

	public long getCacheClearDeltaTime() {
		// Unlike most intervals here this one has a non-zero default, so it takes effect before
		// any server value arrives.
		return cache.getLong2(KEY_CACHE_CLEAR_DELTA_TIME, 604800000L);
	}

	public void setCacheClearDeltaTime(long value) {
		cache.putLong(KEY_CACHE_CLEAR_DELTA_TIME, value, cache.getLong2(KEY_CACHE_CLEAR_DELTA_TIME, 604800000L));
	}

	public long getChkConAliveInterval() {
		return cache.getLong2(KEY_CHK_CON_ALIVE_INTERVAL, 0L);
	}

	public void setChkConAliveInterval(long value) {
		cache.putLong(KEY_CHK_CON_ALIVE_INTERVAL, value, cache.getLong2(KEY_CHK_CON_ALIVE_INTERVAL, 0L));
	}

	public long getChkServiceAliveInterval() {
		return cache.getLong2(KEY_CHK_SERVICE_ALIVE_INTERVAL, 0L);
	}

	public void setChkServiceAliveInterval(long value) {
		cache.putLong(KEY_CHK_SERVICE_ALIVE_INTERVAL, value, cache.getLong2(KEY_CHK_SERVICE_ALIVE_INTERVAL, 0L));
	}

	public long getClearDbLastUpdateTime() {
		return cache.getLong2(KEY_CLEAR_DB_LAST_UPDATE_TIME, 0L);
	}

	public void setClearDbLastUpdateTime(long value) {
		cache.putLong(KEY_CLEAR_DB_LAST_UPDATE_TIME, value, cache.getLong2(KEY_CLEAR_DB_LAST_UPDATE_TIME, 0L));
	}

	public long getClearFileLargeSize() {
		// Non-zero default used until setClearFileLargeSize stores a value.
		return cache.getLong2(KEY_CLEAR_FILE_LARGE_SIZE, 10485760L);
	}

	public void setClearFileLargeSize(long value) {
		cache.putLong(KEY_CLEAR_FILE_LARGE_SIZE, value, cache.getLong2(KEY_CLEAR_FILE_LARGE_SIZE, 10485760L));
	}

	public int getClearLevel() {
		return cache.getInt2(KEY_CLEAR_LEVEL, 0);
	}

	public void setClearLevel(int value) {
		cache.putInt(KEY_CLEAR_LEVEL, value, cache.getInt2(KEY_CLEAR_LEVEL, 0));
	}

	public long getClearStateTime() {
		return cache.getLong2(KEY_CLEAR_STATE_TIME, 0L);
	}

	public String getPopBannerCloseIds() {
		return cache.getString2(KEY_POP_BANNER_CLOSE_IDS, "");
	}

	public String getClosedPopBannerIds() {
		// Same key and default as getPopBannerCloseIds, so the two always return the same string.
		return cache.getString2(KEY_POP_BANNER_CLOSE_IDS, "");
	}

	public void setPopBannerCloseIds(String value) {
		cache.putString(KEY_POP_BANNER_CLOSE_IDS, value, cache.getString2(KEY_POP_BANNER_CLOSE_IDS, ""));
	}

	public String getCommitFeedbackUrl() {
		return cache.getString2(KEY_COMMIT_FEEDBACK_URL, "");
	}

	public void setCommitFeedbackUrl(String value) {
		cache.putString(KEY_COMMIT_FEEDBACK_URL, value, cache.getString2(KEY_COMMIT_FEEDBACK_URL, ""));
	}

	public long getConfigTimestamp() {
		return cache.getLong2(KEY_CONFIG_TIMESTAMP, 0L);
	}

	public void setConfigTimestamp(long value) {
		cache.putLong(KEY_CONFIG_TIMESTAMP, value, cache.getLong2(KEY_CONFIG_TIMESTAMP, 0L));
	}

	public long getConfiguredImgTimestamp() {
		return cache.getLong2(KEY_CONFIGURED_IMG_TIMESTAMP, 0L);
	}

	public void setConfiguredImgTimestamp(long value) {
		cache.putLong(KEY_CONFIGURED_IMG_TIMESTAMP, value, cache.getLong2(KEY_CONFIGURED_IMG_TIMESTAMP, 0L));
	}

	public long getConnFailureReportInterval() {
		return cache.getLong2(KEY_CONN_FAILURE_REPORT_INTERVAL, 0L);
	}

	public void setConnFailureReportInterval(long value) {
		cache.putLong(KEY_CONN_FAILURE_REPORT_INTERVAL, value, cache.getLong2(KEY_CONN_FAILURE_REPORT_INTERVAL, 0L));
	}

	public String getCustomerPhoneInfo() {
		return cache.getString2(KEY_CUSTOMER_PHONE_INFO, "");
	}

	public void setCustomerPhoneInfo(String value) {
		cache.putString(KEY_CUSTOMER_PHONE_INFO, value, cache.getString2(KEY_CUSTOMER_PHONE_INFO, ""));
	}

	public String getCustomerPhoneUrl() {
		return cache.getString2(KEY_CUSTOMER_PHONE_URL, "");
	}

	public void setCustomerPhoneUrl(String value) {
		cache.putString(KEY_CUSTOMER_PHONE_URL, value, cache.getString2(KEY_CUSTOMER_PHONE_URL, ""));
	}

	public String getCustomerQqInfo() {
		return cache.getString2(KEY_CUSTOMER_QQ_INFO, "");
	}

	public void setCustomerQqInfo(String value) {
		cache.putString(KEY_CUSTOMER_QQ_INFO, value, cache.getString2(KEY_CUSTOMER_QQ_INFO, ""));
	}

	public String getCustomerQqUrl() {
		return cache.getString2(KEY_CUSTOMER_QQ_URL, "");
	}

	public void setCustomerQqUrl(String value) {
		cache.putString(KEY_CUSTOMER_QQ_URL, value, cache.getString2(KEY_CUSTOMER_QQ_URL, ""));
	}

	public long getDeltaServerTms() {
		return cache.getLong2(KEY_DELTA_SERVER_TMS, 0L);
	}

	public void setDeltaServerTms(long value) {
		cache.putLong(KEY_DELTA_SERVER_TMS, value, cache.getLong2(KEY_DELTA_SERVER_TMS, 0L));
	}

	public long getDeskTopUpdateTime() {
		return cache.getLong2(KEY_DESKTOP_UPDATE_TIME, 0L);
	}

	public void setDeskTopUpdateTime(long value) {
		cache.putLong(KEY_DESKTOP_UPDATE_TIME, value, cache.getLong2(KEY_DESKTOP_UPDATE_TIME, 0L));
	}

	public boolean isDeskTopExist() {
		return cache.getBoolean2(KEY_DESKTOP_EXIST, false);
	}

	public void setDeskTopExist(boolean value) {
		cache.putBoolean(KEY_DESKTOP_EXIST, value, cache.getBoolean2(KEY_DESKTOP_EXIST, false));
	}

	public String getDetailFeedbackUrl() {
		return cache.getString2(KEY_DETAIL_FEEDBACK_URL, "");
	}

	public void setDetailFeedbackUrl(String value) {
		cache.putString(KEY_DETAIL_FEEDBACK_URL, value, cache.getString2(KEY_DETAIL_FEEDBACK_URL, ""));
	}

	public String getFeedbackHelpUrl() {
		return cache.getString2(KEY_FEEDBACK_HELP_URL, "");
	}

	public void setFeedbackHelpUrl(String value) {
		cache.putString(KEY_FEEDBACK_HELP_URL, value, cache.getString2(KEY_FEEDBACK_HELP_URL, ""));
	}

	public String getFeedbackListUrl() {
		return cache.getString2(KEY_FEEDBACK_LIST_URL, "");
	}

	public void setFeedbackListUrl(String value) {
		cache.putString(KEY_FEEDBACK_LIST_URL, value, cache.getString2(KEY_FEEDBACK_LIST_URL, ""));
	}

	public String getHarmReportUrl() {
		return cache.getString2(KEY_HARM_REPORT_URL, "");
	}

	public void setHarmReportUrl(String value) {
		// The old value comes through getHarmReportUrl, which reads the same key with the same
		// default.
		cache.putString(KEY_HARM_REPORT_URL, value, getHarmReportUrl());
	}

	public int getErrorContentCheckLength() {
		// Fallback preview length that findErrorContentType and getErrorContentTypeCode use when
		// an entry carries no length of its own.
		return cache.getInt2(KEY_ERROR_CONTENT_CHECK_LENGTH, 0);
	}

	public void setErrorContentCheckLength(int value) {
		cache.putInt(KEY_ERROR_CONTENT_CHECK_LENGTH, value, cache.getInt2(KEY_ERROR_CONTENT_CHECK_LENGTH, 0));
	}

	public int getFavCount() {
		return cache.getInt2(KEY_FAV_CNT, 0);
	}

	public void setFavoritesCount(int value) {
		cache.putInt(KEY_FAV_CNT, value, cache.getInt2(KEY_FAV_CNT, 0));
	}

	public String getFlngmKey() {
		// Reads the PNSF key that setPnsf writes.
		return cache.getString2(KEY_PNSF, "");
	}

	public void setPnsf(String value) {
		cache.putString(KEY_PNSF, value, cache.getString2(KEY_PNSF, ""));
	}

	public int getGiftCount() {
		return cache.getInt2(KEY_GIFT_COUNT, 0);
	}

	public void setGiftCount(int value) {
		cache.putInt(KEY_GIFT_COUNT, value, cache.getInt2(KEY_GIFT_COUNT, 0));
	}

	public int getInstalledSortBy() {
		return cache.getInt2(KEY_INSTALLED_SORT_BY, 0);
	}

	public void setInstalledSortBy(int value) {
		cache.putInt(KEY_INSTALLED_SORT_BY, value, cache.getInt2(KEY_INSTALLED_SORT_BY, 0));
	}

	public String getInviteInstallQrUrl() {
		return cache.getString2(KEY_INVITE_INSTALL_QR_URL, "");
	}

	public void setInviteInstallQrUrl(String value) {
		cache.putString(KEY_INVITE_INSTALL_QR_URL, value, cache.getString2(KEY_INVITE_INSTALL_QR_URL, ""));
	}

	public String getInviteInstallSmsUrl() {
		return cache.getString2(KEY_INVITE_INSTALL_SMS_URL, "");
	}

	public void setInviteInstallSmsUrl(String value) {
		cache.putString(KEY_INVITE_INSTALL_SMS_URL, value, cache.getString2(KEY_INVITE_INSTALL_SMS_URL, ""));
	}

	public String getInvitePid() {
		return cache.getString2(KEY_INVITE_INSTALL_PID, "");
	}

	public void setInvitePid(String value) {
		cache.putString(KEY_INVITE_INSTALL_PID, value, cache.getString2(KEY_INVITE_INSTALL_PID, ""));
	}

	public int getKnetLevel() {
		return cache.getInt2(KEY_KNET_LEVEL, 0);
	}

	public void setKnetLevel(int value) {
		cache.putInt(KEY_KNET_LEVEL, value, cache.getInt2(KEY_KNET_LEVEL, 0));
	}

	public String getKpsid() {
		// No setter here; clearLoginInfo empties it on logout.
		return cache.getString2(KEY_KPSID, "");
	}

	public String getLandToken() {
		return cache.getString2(KEY_LAND, "");
	}

	public void setLandToken(String value) {
		cache.putString(KEY_LAND, value, cache.getString2(KEY_LAND, ""));
	}

	public long getLastConnFailureReportTime() {
		return cache.getLong2(KEY_LAST_CONN_FAILURE_REPORT_TIME, 0L);
	}

	public void setLastConnFailureReportTime(long value) {
		cache.putLong(KEY_LAST_CONN_FAILURE_REPORT_TIME, value, cache.getLong2(KEY_LAST_CONN_FAILURE_REPORT_TIME, 0L));
	}

	public long getLastScanedTime() {
		return cache.getLong2(KEY_LAST_SCANED_TIME, 0L);
	}

	public void setLastScanedTime(long value) {
		cache.putLong(KEY_LAST_SCANED_TIME, value, cache.getLong2(KEY_LAST_SCANED_TIME, 0L));
	}

	public long getLastUpdateCheckTime() {
		return cache.getLong2(KEY_LAST_UPDATE_CHECK_TIME, 0L);
	}

	public void setLastUpdateCheckTime(long value) {
		cache.putLong(KEY_LAST_UPDATE_CHECK_TIME, value, cache.getLong2(KEY_LAST_UPDATE_CHECK_TIME, 0L));
	}

	public long getLastUpdateCommitTimestamp() {
		// Reads the LAST_COMMENT_TIME key that setLastCommentTime writes.
		return cache.getLong2(KEY_LAST_COMMENT_TIME, 0L);
	}

	public void setLastCommentTime(long value) {
		cache.putLong(KEY_LAST_COMMENT_TIME, value, cache.getLong2(KEY_LAST_COMMENT_TIME, 0L));
	}

	public long getLoginTime() {
		return cache.getLong2(KEY_LOGIN_TIME, 0L);
	}

	public void setLoginTime(long value) {
		// The old value comes through getLoginTime, which uses the same key and default.
		cache.putLong(KEY_LOGIN_TIME, value, getLoginTime());
	}

	public int getLowerVersionPackageCacheMark() {
		return cache.getInt2(KEY_LOWER_VERSION_PACKAGE_CACHE_MARK, 0);
	}

	public void setLowerVersionPackageCacheMark(int value) {
		cache.putInt(KEY_LOWER_VERSION_PACKAGE_CACHE_MARK, value, cache.getInt2(KEY_LOWER_VERSION_PACKAGE_CACHE_MARK, 0));
	}

	public boolean getManagerMarkState() {
		// True until setManagerMarkShown stores false.
		return cache.getBoolean2(KEY_MANAGER_MARK_STATE, true);
	}

	public boolean isManagerTransferDot() {
		return cache.getBoolean2(KEY_MANAGER_TRANSFER_DOT_STATE, false);
	}

	public int getMaybeLikeBackUpSize() {
		return cache.getInt2(KEY_MAYBE_LIKE_BACK_UP_SIZE, 0);
	}

	public void setMaybeLikeBackUpSize(int value) {
		cache.putInt(KEY_MAYBE_LIKE_BACK_UP_SIZE, value, cache.getInt2(KEY_MAYBE_LIKE_BACK_UP_SIZE, 0));
	}

	public int getMaybeLikeSize() {
		return cache.getInt2(KEY_MAYBE_LIKE_SIZE, 0);
	}

	public void setMaybeLikeSize(int value) {
		cache.putInt(KEY_MAYBE_LIKE_SIZE, value, cache.getInt2(KEY_MAYBE_LIKE_SIZE, 0));
	}

	public boolean getMenuDotState() {
		// True until isMenuDotShown stores false.
		return cache.getBoolean2(KEY_MENU_DOT_STATE, true);
	}

	public int getPhoneClean() {
		return cache.getInt2(KEY_PHONE_CLEAN, 1);
	}

	public void setPhoneClean(int value) {
		cache.putInt(KEY_PHONE_CLEAN, value, cache.getInt2(KEY_PHONE_CLEAN, 1));
	}

	public long getPluginBattleTimestamp() {
		return cache.getLong2(KEY_PLUGIN_BATTLE_TIMESTAMP, 0L);
	}

	public void setPluginBattleTimestamp(long value) {
		cache.putLong(KEY_PLUGIN_BATTLE_TIMESTAMP, value, cache.getLong2(KEY_PLUGIN_BATTLE_TIMESTAMP, 0L));
	}

	public long getPopBannerVersion() {
		// Reads the POP_BANNER_TIMESTAMP key that setPopBannerTimestamp writes.
		return cache.getLong2(KEY_POP_BANNER_TIMESTAMP, 0L);
	}

	public void setPopBannerTimestamp(long value) {
		cache.putLong(KEY_POP_BANNER_TIMESTAMP, value, cache.getLong2(KEY_POP_BANNER_TIMESTAMP, 0L));
	}

	/**
	 * Null until the first favourites sync stored one; GetAllPreferencesRequest then asks for a
	 * full sync.
	 */
	public String getPrefsTimestamp() {
		return cache.getString2(KEY_PREFS_TIMESTAMP, null);
	}

	public void setPrefsTimestamp(String value) {
		cache.putString(KEY_PREFS_TIMESTAMP, value, cache.getString2(KEY_PREFS_TIMESTAMP, ""));
	}

	public long getPushInterval() {
		// Reads GAME_HEARTBEAT_INTERVAL, the key setGameHeartbeatInterval writes.
		return cache.getLong2(KEY_GAME_HEARTBEAT_INTERVAL, 0L);
	}

	public void setGameHeartbeatInterval(long value) {
		cache.putLong(KEY_GAME_HEARTBEAT_INTERVAL, value, cache.getLong2(KEY_GAME_HEARTBEAT_INTERVAL, 0L));
	}

	public int getPushLevel() {
		return cache.getInt2(KEY_PUSH_LEVEL, 0);
	}

	public void setPushLevel(int value) {
		cache.putInt(KEY_PUSH_LEVEL, value, cache.getInt2(KEY_PUSH_LEVEL, 0));
	}

	public String getRankTabList() {
		return cache.getString2(KEY_RANK_TAB_LIST, "");
	}

	public void setRankTabList(String value) {
		cache.putString(KEY_RANK_TAB_LIST, value, cache.getString2(KEY_RANK_TAB_LIST, ""));
	}

	public String getGameTabList() {
		return cache.getString2(KEY_GAME_TAB_LIST, "");
	}

	public void setGameTabList(String value) {
		cache.putString(KEY_GAME_TAB_LIST, value, cache.getString2(KEY_GAME_TAB_LIST, ""));
	}

	public int getRecentGameMaxCount() {
		// Defaults to 100 until a maximum is stored.
		return cache.getInt2(KEY_RECENT_GAME_MAX_COUNT, 100);
	}

	public void setRecentGameMaxCount(int value) {
		cache.putInt(KEY_RECENT_GAME_MAX_COUNT, value, cache.getInt2(KEY_RECENT_GAME_MAX_COUNT, 100));
	}

	public int getRedirectOptTypeValue() {
		return cache.getInt2(KEY_REDIRECT_OPT_TYPE, 0);
	}

	public void setRedirectOptType(int value) {
		cache.putInt(KEY_REDIRECT_OPT_TYPE, value, cache.getInt2(KEY_REDIRECT_OPT_TYPE, 0));
	}

	public int getRegisterType() {
		// Reads REGISTER_ENTRY, the key setRegisterEntry writes.
		return cache.getInt2(KEY_REGISTER_ENTRY, 0);
	}

	public void setRegisterEntry(int value) {
		cache.putInt(KEY_REGISTER_ENTRY, value, cache.getInt2(KEY_REGISTER_ENTRY, 0));
	}

	public String getSdkMainUrl() {
		return cache.getString2(KEY_SDK_MAIN_URL, "");
	}

	public void setSdkMainUrl(String value) {
		cache.putString(KEY_SDK_MAIN_URL, value, cache.getString2(KEY_SDK_MAIN_URL, ""));
	}

	public String getSdkWapUrl() {
		return cache.getString2(KEY_SDK_WAP_URL, "");
	}

	public void setSdkWapUrl(String value) {
		cache.putString(KEY_SDK_WAP_URL, value, cache.getString2(KEY_SDK_WAP_URL, ""));
	}

	public String getSearchHistory() {
		return cache.getString2(KEY_SEARCH_HISTORY, "");
	}

	public void setSearchHistory(String value) {
		cache.putString(KEY_SEARCH_HISTORY, value, cache.getString2(KEY_SEARCH_HISTORY, ""));
	}

	public String getSearchKeywordIds() {
		return cache.getString2(KEY_SEARCH_KEYWORD_IDS, "");
	}

	public String getSearchKeywordNames() {
		return cache.getString2(KEY_SEARCH_KEYWORD_NAMES, "");
	}

	public long getSearchKeywordVersion() {
		return cache.getLong2(KEY_SEARCH_KEYWORD_VERSION, 0L);
	}

	public String getSid() {
		// Emptied by clearLoginInfo on logout.
		return cache.getString2(KEY_SID, "");
	}

	public void setSid(String value) {
		cache.putString(KEY_SID, value, cache.getString2(KEY_SID, ""));
	}

	public int getSoftUpdatePageSize() {
		return cache.getInt2(KEY_SOFT_UPDATE_PAGE_SIZE, 0);
	}

	public void setSoftUpdatePageSize(int value) {
		cache.putInt(KEY_SOFT_UPDATE_PAGE_SIZE, value, cache.getInt2(KEY_SOFT_UPDATE_PAGE_SIZE, 0));
	}

	public int getSortType() {
		return cache.getInt2(KEY_SORT_TYPE, 0);
	}

	public void setSortType(int value) {
		cache.putInt(KEY_SORT_TYPE, value, cache.getInt2(KEY_SORT_TYPE, 0));
	}

	public int getSplashInterval() {
		return cache.getInt2(KEY_SPLASH_INTERVAL, 0);
	}

	public void setSplashInterval(int value) {
		cache.putInt(KEY_SPLASH_INTERVAL, value, cache.getInt2(KEY_SPLASH_INTERVAL, 0));
	}

	public String getSystemChannelId() {
		// Two getters read this key; getSysChannel below returns the same value.
		return cache.getString2(KEY_SYSTEM_CHANNEL_ID, "");
	}

	public String getSysChannel() {
		// Alias of getSystemChannelId: same key and default.
		return cache.getString2(KEY_SYSTEM_CHANNEL_ID, "");
	}

	public void setSystemChannelId(String value) {
		cache.putString(KEY_SYSTEM_CHANNEL_ID, value, cache.getString2(KEY_SYSTEM_CHANNEL_ID, ""));
	}

	public String getThirdChannelId() {
		return cache.getString2(KEY_THIRD_CHANNEL_ID, "");
	}

	public String getThirdChannel() {
		// Alias of getThirdChannelId: same key and default.
		return cache.getString2(KEY_THIRD_CHANNEL_ID, "");
	}

	public void setThirdChannelId(String value) {
		cache.putString(KEY_THIRD_CHANNEL_ID, value, cache.getString2(KEY_THIRD_CHANNEL_ID, ""));
	}

	public long getTaskRefreshDeltaTime() {
		return cache.getLong2(KEY_TASK_REFRESH_DELTA_TIME, 0L);
	}

	public void setTaskRefreshDeltaTime(long value) {
		cache.putLong(KEY_TASK_REFRESH_DELTA_TIME, value, cache.getLong2(KEY_TASK_REFRESH_DELTA_TIME, 0L));
	}

	public long getTermsTimestamp() {
		return cache.getLong2(KEY_TERMS_TIMESTAMP, 0L);
	}

	public void setTermsTimestamp(long value) {
		cache.putLong(KEY_TERMS_TIMESTAMP, value, cache.getLong2(KEY_TERMS_TIMESTAMP, 0L));
	}

	public String getTermsUrl() {
		return cache.getString2(KEY_TERMS_URL, "");
	}

	public void setTermsUrl(String value) {
		cache.putString(KEY_TERMS_URL, value, cache.getString2(KEY_TERMS_URL, ""));
	}

	public String getTextLinkData() {
		return cache.getString2(KEY_TEXT_LINK_DATA, "");
	}

	public void setTextLinkV2(String value) {
		// Writes TEXT_LINK_DATA, the key getTextLinkData reads.
		cache.putString(KEY_TEXT_LINK_DATA, value, cache.getString2(KEY_TEXT_LINK_DATA, ""));
	}

	public long getThemeId() {
		// Written together with the name, URL and MD5 by setTheme.
		return cache.getLong2(KEY_THEME_ID, 0L);
	}

	public String getThemeName() {
		return cache.getString2(KEY_THEME_NAME, DEFAULT_SKIN);
	}

	public String getSkinName() {
		// Alias of getThemeName: same key and the same default skin.
		return cache.getString2(KEY_THEME_NAME, DEFAULT_SKIN);
	}

	public String getThemeUrl() {
		return cache.getString2(KEY_THEME_URL, "");
	}

	public String getThemeMd5() {
		return cache.getString2(KEY_THEME_MD5, "");
	}

	public String getThemeListCache() {
		return cache.getString2(KEY_THEME_LIST_CACHE, "");
	}

	public void setKsd(String value) {
		// Writes THEME_LIST_CACHE, the key getThemeListCache reads.
		cache.putString(KEY_THEME_LIST_CACHE, value, cache.getString2(KEY_THEME_LIST_CACHE, ""));
	}

	public long getThemeListTime() {
		return cache.getLong2(KEY_THEME_LIST_TIME, 0L);
	}

	public void setThemeListTime(long value) {
		cache.putLong(KEY_THEME_LIST_TIME, value, cache.getLong2(KEY_THEME_LIST_TIME, 0L));
	}

	public void setKst(long value) {
		// Same key and default as setThemeListTime, so either can be used and each overwrites the
		// other.
		cache.putLong(KEY_THEME_LIST_TIME, value, cache.getLong2(KEY_THEME_LIST_TIME, 0L));
	}

	public String getThemeListEtag() {
		return cache.getString2(KEY_THEME_LIST_ETAG, "");
	}

	public void setThemeListEtag(String value) {
		cache.putString(KEY_THEME_LIST_ETAG, value, cache.getString2(KEY_THEME_LIST_ETAG, ""));
	}

	public String getUcBindTel() {
		// The UC values, like the other account fields, are emptied together by clearLoginInfo.
		return cache.getString2(KEY_UC_BIND_TEL, "");
	}

	public void setUcBindTel(String value) {
		cache.putString(KEY_UC_BIND_TEL, value, cache.getString2(KEY_UC_BIND_TEL, ""));
	}

	public String getUcNick() {
		return cache.getString2(KEY_UC_NICK, "");
	}

	public void setUcNick(String value) {
		cache.putString(KEY_UC_NICK, value, cache.getString2(KEY_UC_NICK, ""));
	}

	public String getUcPid() {
		return cache.getString2(KEY_UC_PID, "");
	}

	public void setUcPid(String value) {
		cache.putString(KEY_UC_PID, value, cache.getString2(KEY_UC_PID, ""));
	}

	public String getUcSid() {
		return cache.getString2(KEY_UC_SID, "");
	}

	public void setUcSid(String value) {
		cache.putString(KEY_UC_SID, value, cache.getString2(KEY_UC_SID, ""));
	}

	public long getUpdateCheckInterval() {
		return cache.getLong2(KEY_MARKET_UPDATE_TIP_PERIOD, 0L);
	}

	public void setMarketUpdateTipPeriod(long value) {
		cache.putLong(KEY_MARKET_UPDATE_TIP_PERIOD, value, cache.getLong2(KEY_MARKET_UPDATE_TIP_PERIOD, 0L));
	}

	public int getVoiceSearch() {
		// Defaults to 1, matching the old-value default in setVoiceSearch.
		return cache.getInt2(KEY_VOICE_SEARCH, 1);
	}

	public void setVoiceSearch(int value) {
		cache.putInt(KEY_VOICE_SEARCH, value, cache.getInt2(KEY_VOICE_SEARCH, 1));
	}

	public String getVoiceSearchPluginPkg() {
		return cache.getString2(KEY_VOICE_SEARCH_PLUGIN_PKG, "");
	}

	public void setVoiceSearchPluginPkg(String value) {
		cache.putString(KEY_VOICE_SEARCH_PLUGIN_PKG, value, cache.getString2(KEY_VOICE_SEARCH_PLUGIN_PKG, ""));
	}

	public long getWdownPs() {
		// Reads WAP_PART_SIZE with the same non-zero default that setWapPartSize uses for its old
		// value.
		return cache.getLong2(KEY_WAP_PART_SIZE, 1048576L);
	}

	public void setWapPartSize(long value) {
		cache.putLong(KEY_WAP_PART_SIZE, value, cache.getLong2(KEY_WAP_PART_SIZE, 1048576L));
	}

	public boolean hasSubmitChannel() {
		return cache.getBoolean2(KEY_HAS_SUBMIT_CHANNEL, false);
	}

	public void setHasSubmitChannel(boolean value) {
		cache.putBoolean(KEY_HAS_SUBMIT_CHANNEL, value, cache.getBoolean2(KEY_HAS_SUBMIT_CHANNEL, false));
	}

	public boolean isAnzhiAutoInstallServerSwitch() {
		return cache.getBoolean2(KEY_MARKET_AUTO_INSTALL_SERVER_SWITCH, false);
	}

	public boolean isAutoInstallServerSwitch() {
		return cache.getBoolean2(KEY_AUTO_INSTALL_SERVER_SWITCH, false);
	}

	public boolean isAutoInstallTipsRoot() {
		// Defaults to true, and the setter reads its old value with true as well.
		return cache.getBoolean2(KEY_AUTO_INSTALL_TIPS_ROOT, true);
	}

	public void setAutoInstallTipsRoot(boolean value) {
		cache.putBoolean(KEY_AUTO_INSTALL_TIPS_ROOT, value, cache.getBoolean2(KEY_AUTO_INSTALL_TIPS_ROOT, true));
	}

	public void setAutoInstallTipsAssist(boolean value) {
		cache.putBoolean(KEY_AUTO_INSTALL_TIPS_ASSIST, value, cache.getBoolean2(KEY_AUTO_INSTALL_TIPS_ASSIST, false));
	}

	public boolean isBadgeEnabled() {
		// Defaults to true; setHomeBadge writes the same key.
		return cache.getBoolean2(KEY_HOME_BADGE, true);
	}

	public void setHomeBadge(boolean value) {
		cache.putBoolean(KEY_HOME_BADGE, value, cache.getBoolean2(KEY_HOME_BADGE, true));
	}

	public boolean isDeltaUpdateEnabled() {
		return cache.getBoolean2(KEY_DELTA_UPDATE_ENABLED, false);
	}

	public void setDeltaUpdateEnabled(boolean value) {
		cache.putBoolean(KEY_DELTA_UPDATE_ENABLED, value, cache.getBoolean2(KEY_DELTA_UPDATE_ENABLED, false));
	}

	public boolean isDoubleColumnFeature() {
		return cache.getBoolean2(KEY_DOUBLE_COLUMN_FEATURE, false);
	}

	public void setDoubleColumnFeature(boolean value) {
		cache.putBoolean(KEY_DOUBLE_COLUMN_FEATURE, value, cache.getBoolean2(KEY_DOUBLE_COLUMN_FEATURE, false));
	}

	public boolean isDownNoContentUseHome() {
		return cache.getBoolean2(KEY_DOWN_NO_CONTENT_USE_HOME, false);
	}

	public void setDownNoContentUseHome(boolean value) {
		cache.putBoolean(KEY_DOWN_NO_CONTENT_USE_HOME, value, cache.getBoolean2(KEY_DOWN_NO_CONTENT_USE_HOME, false));
	}

	public boolean isFeatureDisabled() {
		return cache.getBoolean2(KEY_FEATURE_DISABLED, false);
	}

	public boolean isProjectListMoved() {
		// Only markProjectListMoved writes this key, and only to true.
		return cache.getBoolean2(KEY_PROJECT_LIST_MOVED, false);
	}

	public boolean isPushRunning() {
		// Reads the HEARTBEAT_ALARM_RUNNING flag that setHeartbatAlarmRunning writes.
		return cache.getBoolean2(KEY_HEARTBEAT_ALARM_RUNNING, false);
	}

	public void setHeartbatAlarmRunning(boolean value) {
		cache.putBoolean(KEY_HEARTBEAT_ALARM_RUNNING, value, cache.getBoolean2(KEY_HEARTBEAT_ALARM_RUNNING, false));
	}

	public boolean isReturnGestureToast() {
		// True until markReturnGestureToastShown stores false.
		return cache.getBoolean2(KEY_RETURN_GESTURE_TOAST, true);
	}

	public boolean isSdcardRenamed() {
		// Only markSdcardRenamed writes this key, and only to true.
		return cache.getBoolean2(KEY_SDCARD_RENAMED, false);
	}

	public boolean isServerPushEnabled() {
		return cache.getBoolean2(KEY_SERVER_PUSH_ENABLED, true);
	}

	public boolean isShortcutCreated() {
		return cache.getBoolean2(KEY_SHORTCUT_CREATED, false);
	}

	public void setShortcutCreated(boolean value) {
		cache.putBoolean(KEY_SHORTCUT_CREATED, value, cache.getBoolean2(KEY_SHORTCUT_CREATED, false));
	}

	public boolean isSilentInstallEnabled() {
		return cache.getBoolean2(KEY_SILENT_INSTALL_ENABLED, true);
	}

	public boolean isSilentUpdateTips() {
		// Set to true by markSilentUpdateTips, which onSilentUpdateDialogShown calls.
		return cache.getBoolean2(KEY_SILENT_UPDATE_TIPS, false);
	}

	public boolean isSkinSilentDownload() {
		return cache.getBoolean2(KEY_SKIN_SILENT_DOWNLOAD, false);
	}

	public void setSkinSilentDownload(boolean value) {
		cache.putBoolean(KEY_SKIN_SILENT_DOWNLOAD, value, cache.getBoolean2(KEY_SKIN_SILENT_DOWNLOAD, false));
	}

	public boolean isSyncLocalFiles() {
		return cache.getBoolean2(KEY_SYNC_LOCAL_FILES, false);
	}

	public void setSyncLocalFiles(boolean value) {
		cache.putBoolean(KEY_SYNC_LOCAL_FILES, value, cache.getBoolean2(KEY_SYNC_LOCAL_FILES, false));
	}

	public boolean isSyncLocalGift() {
		return cache.getBoolean2(KEY_SYNC_LOCAL_GIFT, false);
	}

	public void setSyncLocalGift(boolean value) {
		cache.putBoolean(KEY_SYNC_LOCAL_GIFT, value, cache.getBoolean2(KEY_SYNC_LOCAL_GIFT, false));
	}

	public boolean isTabGuideTipShown() {
		return cache.getBoolean2(KEY_TAB_GUIDE_TIP_SHOWN, false);
	}

	public void setTabGuideTipShown(boolean value) {
		cache.putBoolean(KEY_TAB_GUIDE_TIP_SHOWN, value, cache.getBoolean2(KEY_TAB_GUIDE_TIP_SHOWN, false));
	}

	public boolean isThirdPartyAccount() {
		// No setter here; clearLoginInfo resets it to false on logout.
		return cache.getBoolean2(KEY_THIRD_PARTY_ACCOUNT, false);
	}

	public boolean shouldClearAllPushNesIds() {
		// Stays true after markClearAllPushNesIds(true) until it is called with false.
		return cache.getBoolean2(KEY_CLEAR_ALL_PUSH_NES_IDS, false);
	}

	public void markClearAllPushNesIds(boolean value) {
		cache.putBoolean(KEY_CLEAR_ALL_PUSH_NES_IDS, value, cache.getBoolean2(KEY_CLEAR_ALL_PUSH_NES_IDS, false));
	}

	public void saveAnalysisLevel(int value) {
		cache.putInt(KEY_ANALYSIS_LEVEL, value, cache.getInt2(KEY_ANALYSIS_LEVEL, 511));
	}

	public String getSdkMap() {
		return cache.getString2(KEY_SDK_MAP, "");
	}

	public void saveSdkMap(String value) {
		cache.putString(KEY_SDK_MAP, value, cache.getString2(KEY_SDK_MAP, ""));
	}

	public void setAnalysisInterval(long value) {
		cache.putLong(KEY_ANALYSIS_INTERVAL, value, cache.getLong2(KEY_ANALYSIS_INTERVAL, 0L));
	}

	public void setAnalysisSInterval(long value) {
		cache.putLong(KEY_ANALYSIS_S_INTERVAL, value, cache.getLong2(KEY_ANALYSIS_S_INTERVAL, 0L));
	}

	public void setAutoInstallNoteText(String value) {
		cache.putString(KEY_AUTO_INSTALL_NOTE_TEXT, value, cache.getString2(KEY_AUTO_INSTALL_NOTE_TEXT, ""));
	}

	public void setAutoInstallPackageName(String value) {
		cache.putString(KEY_AUTO_INSTALL_PACKAGE_NAME, value, cache.getString2(KEY_AUTO_INSTALL_PACKAGE_NAME, ""));
	}

	public void setAutoInstallTimestamp(long value) {
		cache.putLong(KEY_AUTO_INSTALL_TIMESTAMP, value, cache.getLong2(KEY_AUTO_INSTALL_TIMESTAMP, 0L));
	}

	public void setGetBackAdTimestamp(long value) {
		cache.putLong(KEY_GET_BACK_AD_TIMESTAMP, value, cache.getLong2(KEY_GET_BACK_AD_TIMESTAMP, 0L));
	}

	public void setCacheEnabled(boolean value) {
		cache.putBoolean(KEY_CACHE_ENABLED, value, cache.getBoolean2(KEY_CACHE_ENABLED, true));
	}

	public String getCachedToken() {
		return cache.getString2(KEY_CACHED_TOKEN, "");
	}

	public void setCachedToken(String value) {
		cache.putString(KEY_CACHED_TOKEN, value, cache.getString2(KEY_CACHED_TOKEN, ""));
	}

	public String getConnTestUrl() {
		return cache.getString2(KEY_CONN_TEST_URL, "");
	}

	public void setConnTestUrl(String value) {
		cache.putString(KEY_CONN_TEST_URL, value, cache.getString2(KEY_CONN_TEST_URL, ""));
	}

	public int getRecentGameCount() {
		return cache.getInt2(KEY_RECENT_GAME_COUNT, 0);
	}

	public void setRecentGameCount(int value) {
		cache.putInt(KEY_RECENT_GAME_COUNT, value, cache.getInt2(KEY_RECENT_GAME_COUNT, 0));
	}

	public void setDataCount(int value) {
		// Same key as setRecentGameCount, so the two overwrite each other.
		cache.putInt(KEY_RECENT_GAME_COUNT, value, cache.getInt2(KEY_RECENT_GAME_COUNT, 0));
	}

	public void setDowngradeCheck(boolean value) {
		cache.putBoolean(KEY_DOWNGRADE_CHECK, value, cache.getBoolean2(KEY_DOWNGRADE_CHECK, false));
	}

	public int getEbookCategoryId() {
		return cache.getInt2(KEY_EBOOK_CATEGORY_ID, 0);
	}

	public void setEbookCategoryId(int value) {
		cache.putInt(KEY_EBOOK_CATEGORY_ID, value, cache.getInt2(KEY_EBOOK_CATEGORY_ID, 0));
	}

	public void setShowDefaultEbookCategory(boolean value) {
		cache.putBoolean(KEY_SHOW_DEFAULT_EBOOK_CATEGORY, value, cache.getBoolean2(KEY_SHOW_DEFAULT_EBOOK_CATEGORY, false));
	}

	public String getKgederUrl() {
		// Reads HEADER_URL, which setHeaderUrl writes.
		return cache.getString2(KEY_HEADER_URL, "");
	}

	public void setHeaderUrl(String value) {
		cache.putString(KEY_HEADER_URL, value, cache.getString2(KEY_HEADER_URL, ""));
	}

	public String getKpiost() {
		// Reads PING_HOST, which setPingHost writes.
		return cache.getString2(KEY_PING_HOST, "");
	}

	public void setPingHost(String value) {
		cache.putString(KEY_PING_HOST, value, cache.getString2(KEY_PING_HOST, ""));
	}

	public void setHideRecommend(boolean value) {
		cache.putBoolean(KEY_HIDE_RECOMMEND, value, cache.getBoolean2(KEY_HIDE_RECOMMEND, false));
	}

	public void setInstalledRecommend(int value) {
		cache.putInt(KEY_INSTALLED_RECOMMEND, value, cache.getInt2(KEY_INSTALLED_RECOMMEND, 0));
	}

	public void setUpdateRecommend(int value) {
		cache.putInt(KEY_UPDATE_RECOMMEND, value, cache.getInt2(KEY_UPDATE_RECOMMEND, 0));
	}

	public void setInviteInstallInfoTimestamp(long value) {
		cache.putLong(KEY_INVITE_INSTALL_INFO_TIMESTAMP, value, cache.getLong2(KEY_INVITE_INSTALL_INFO_TIMESTAMP, 0L));
	}

	public long getInviteInstallInfoTimestamp() {
		return cache.getLong2(KEY_INVITE_INSTALL_INFO_TIMESTAMP, 0L);
	}

	/**
	 * True once the invite links have been fetched and stored.
	 */
	public boolean isInviteInfoLoaded() {
		// Either link alone is enough; both empty, as before the first fetch, gives false.
		return !StringUtils.isEmpty(getInviteInstallQrUrl()) || !StringUtils.isEmpty(getInviteInstallSmsUrl());
	}

	public void setKacsKey(String value) {
		cache.putString(KEY_KACS_KEY, value, cache.getString2(KEY_KACS_KEY, ""));
	}

	public String getKeyTrkUrl() {
		return cache.getString2(KEY_KEY_TRK_URL, "");
	}

	public void setKeyTrkUrl(String value) {
		cache.putString(KEY_KEY_TRK_URL, value, cache.getString2(KEY_KEY_TRK_URL, ""));
	}

	public void setKnotiNetChangeMinInterval(long value) {
		// Old value read with default -1, the value checkNetChangeUpdate treats as switched off.
		cache.putLong(KEY_KNOTI_NET_CHANGE_MIN_INTERVAL, value, cache.getLong2(KEY_KNOTI_NET_CHANGE_MIN_INTERVAL, -1L));
	}

	public void setKnotiNetChangeTms(long value) {
		cache.putLong(KEY_KNOTI_NET_CHANGE_TMS, value, cache.getLong2(KEY_KNOTI_NET_CHANGE_TMS, 0L));
	}

	public void setKnotiUpdateMinInterval(long value) {
		// The -1 default matches shouldCheckKnotiUpdate, where any negative value means off.
		cache.putLong(KEY_KNOTI_UPDATE_MIN_INTERVAL, value, cache.getLong2(KEY_KNOTI_UPDATE_MIN_INTERVAL, -1L));
	}

	public void setLastUid(String value) {
		cache.putString(KEY_LAST_UID, value, cache.getString2(KEY_LAST_UID, ""));
	}

	public void setLastUpdateGiftTimestamp(long value) {
		cache.putLong(KEY_LAST_UPDATE_GIFT_TIMESTAMP, value, cache.getLong2(KEY_LAST_UPDATE_GIFT_TIMESTAMP, 0L));
	}

	public void setLastUpdateTimestamp(long value) {
		cache.putLong(KEY_LAST_UPDATE_TIMESTAMP, value, cache.getLong2(KEY_LAST_UPDATE_TIMESTAMP, 0L));
	}

	public void setLine1Number(String value) {
		cache.putString(KEY_LINE1_NUMBER, value, cache.getString2(KEY_LINE1_NUMBER, ""));
	}

	public void setPhoneNumber(String value) {
		cache.putString(KEY_PHONE_NUMBER, value, cache.getString2(KEY_PHONE_NUMBER, ""));
	}

	public void setMarketUninstallTipPeriod(long value) {
		cache.putLong(KEY_MARKET_UNINSTALL_TIP_PERIOD, value, cache.getLong2(KEY_MARKET_UNINSTALL_TIP_PERIOD, 0L));
	}

	public void setMarketUninstallTipTime(long value) {
		cache.putLong(KEY_MARKET_UNINSTALL_TIP_TIME, value, cache.getLong2(KEY_MARKET_UNINSTALL_TIP_TIME, 0L));
	}

	public void setUninstallAidList(String value) {
		cache.putString(KEY_UNINSTALL_AID_LIST, value, cache.getString2(KEY_UNINSTALL_AID_LIST, ""));
	}

	public void setMinTipIntervalPush(long value) {
		cache.putLong(KEY_MIN_TIP_INTERVAL_PUSH, value, cache.getLong2(KEY_MIN_TIP_INTERVAL_PUSH, 0L));
	}

	public void setNetChangeTipFrequency(int value) {
		cache.putInt(KEY_NET_CHANGE_TIP_FREQUENCY, value, cache.getInt2(KEY_NET_CHANGE_TIP_FREQUENCY, 0));
	}

	public int getOnceRegisterTimeout() {
		return cache.getInt2(KEY_ONCE_REGISTER_TIMEOUT, 0);
	}

	public void setOnceRegisterTimeout(int value) {
		cache.putInt(KEY_ONCE_REGISTER_TIMEOUT, value, cache.getInt2(KEY_ONCE_REGISTER_TIMEOUT, 0));
	}

	public String getServerId() {
		return cache.getString2(KEY_SERVER_ID, "");
	}

	public void setServerId(String value) {
		cache.putString(KEY_SERVER_ID, value, cache.getString2(KEY_SERVER_ID, ""));
	}

	public void setShareAppSwitch(int value) {
		// The 63 default matches isShareChannelEnabled, which tests single bits of this value.
		cache.putInt(KEY_SHARE_APP_SWITCH, value, cache.getInt2(KEY_SHARE_APP_SWITCH, 63));
	}

	public int getShowDaily() {
		return cache.getInt2(KEY_SHOW_DAILY, 0);
	}

	public void setShowDaily(int value) {
		cache.putInt(KEY_SHOW_DAILY, value, cache.getInt2(KEY_SHOW_DAILY, 0));
	}

	public void setSilentUpdateMinInterval(long value) {
		// The -1 default matches shouldSilentUpdate, which treats negative intervals as off.
		cache.putLong(KEY_SILENT_UPDATE_MIN_INTERVAL, value, cache.getLong2(KEY_SILENT_UPDATE_MIN_INTERVAL, -1L));
	}

	public void setSilentUpdateSwitch(int value) {
		// shouldSilentUpdate needs exactly 1 here; any other value, including 2, counts as off.
		cache.putInt(KEY_SILENT_UPDATE_SWITCH, value, cache.getInt2(KEY_SILENT_UPDATE_SWITCH, 0));
	}

	public void setSilentUpdateTms(long value) {
		cache.putLong(KEY_SILENT_UPDATE_TMS, value, cache.getLong2(KEY_SILENT_UPDATE_TMS, 0L));
	}

	public void setSwitchSecure(int value) {
		cache.putInt(KEY_SWITCH_SECURE, value, cache.getInt2(KEY_SWITCH_SECURE, 0));
	}

	public int getTwoDimcode() {
		// Defaults to 1, matching the old-value default in setTwoDimcode.
		return cache.getInt2(KEY_TWO_DIMCODE, 1);
	}

	public void setTwoDimcode(int value) {
		cache.putInt(KEY_TWO_DIMCODE, value, cache.getInt2(KEY_TWO_DIMCODE, 1));
	}

	public void setUninstallNotiUrl(String value) {
		cache.putString(KEY_UNINSTALL_NOTI_URL, value, cache.getString2(KEY_UNINSTALL_NOTI_URL, ""));
	}

	public void setWellChosenLastTime(int value) {
		cache.putInt(KEY_WELL_CHOSEN_LAST_TIME, value, cache.getInt2(KEY_WELL_CHOSEN_LAST_TIME, 0));
	}

	public int getTabMode() {
		return cache.getInt2(KEY_TAB_MODE, 0);
	}

	public int getTabState() {
		return cache.getInt2(KEY_TAB_STATE, 0);
	}

	public void setRecommendInstallDisInterval(long value) {
		cache.putLong(KEY_RECOMMEND_INSTALL_DIS_INTERVAL, value, cache.getLong2(KEY_RECOMMEND_INSTALL_DIS_INTERVAL, 0L));
	}

	public void setRecommendInstallDisTms(long value) {
		cache.putLong(KEY_RECOMMEND_INSTALL_DIS_TMS, value, cache.getLong2(KEY_RECOMMEND_INSTALL_DIS_TMS, 0L));
	}

	public void setSearchKeywordsPlayInterval(long value) {
		cache.putLong(KEY_SEARCH_KEYWORDS_PLAY_INTERVAL, value, cache.getLong2(KEY_SEARCH_KEYWORDS_PLAY_INTERVAL, 5000L));
	}

	// account

	/**
	 * True while no user is signed in: "land" holds the signed-in user's login name.
	 */
	public boolean hasLandToken() {
		// clearLoginInfo writes an empty string here, which reads the same as a value never
		// stored.
		return TextUtils.isEmpty(getLandToken());
	}

	/**
	 * Logout: every account value is cleared; the "land" write tells listeners the user is gone.
	 */
	public void clearLoginInfo() {
		// Each write passes the current value as old, so listeners see every account field change
		// one at a time.
		cache.putString(KEY_SID, "", getSid());
		cache.putString(KEY_KPSID, "", getKpsid());
		cache.putString(KEY_UC_SID, "", getUcSid());
		cache.putString(KEY_UC_PID, "", getUcPid());
		cache.putString(KEY_UC_NICK, "", getUcNick());
		cache.putString(KEY_UC_BIND_TEL, "", getUcBindTel());
		cache.putString(KEY_AVATAR_URL, "", getAvatarUrl());
		cache.putBoolean(KEY_THIRD_PARTY_ACCOUNT, false, isThirdPartyAccount());
		cache.putLong(KEY_LOGIN_TIME, 0L, getLoginTime());
		cache.putInt(KEY_FAV_CNT, 0, getFavCount());
		// Written last so that a listener reacting to this key already finds the other account
		// values cleared.
		cache.putString(KEY_LAND, "", getLandToken());
	}

	// device identifiers, read from the device once and kept

	public String loadDeviceId(boolean refresh) {
		// The stored id is preferred; the device is asked only when refresh is set or nothing is
		// stored.
		String id = cache.getString2(KEY_DEVICE_ID, "");
		if (refresh || TextUtils.isEmpty(id)) {
			String now = DeviceInfo.getDeviceId(context);
			// An empty fresh read never overwrites a stored id, so a failed read with refresh
			// still returns the old value.
			if (!TextUtils.isEmpty(now)) {
				cache.putString(KEY_DEVICE_ID, now, id);
				id = now;
			}
		}
		return id;
	}

	public String getDeviceId() {
		// Never forces a device read once a non-empty id is stored.
		return loadDeviceId(false);
	}

	public String getImei() {
		// Unlike the device id and IMSI there is no refresh: once a non-empty value is stored the
		// device is not asked again.
		String imei = cache.getString2(KEY_IMEI, "");
		if (TextUtils.isEmpty(imei)) {
			String now = DeviceInfo.getImei(context);
			if (!TextUtils.isEmpty(now)) {
				cache.putString(KEY_IMEI, now, imei);
				imei = now;
			}
		}
		return imei;
	}

	public String loadImsi(boolean refresh) {
		String imsi = cache.getString2(KEY_IMSI, "");
		// Same rule as loadDeviceId: refresh asks the device, but only a non-empty answer replaces
		// the stored value.
		if (refresh || TextUtils.isEmpty(imsi)) {
			String now = DeviceInfo.getImsi(context);
			if (!TextUtils.isEmpty(now)) {
				cache.putString(KEY_IMSI, now, imsi);
				imsi = now;
			}
		}
		return imsi;
	}

	public String getImsi() {
		return loadImsi(false);
	}

	public String getMacAddress() {
		// Read from the device once; like getImei it has no refresh path.
		String mac = cache.getString2(KEY_MAC, "");
		if (TextUtils.isEmpty(mac)) {
			String now = DeviceInfo.getMacAddress(context);
			if (!TextUtils.isEmpty(now)) {
				cache.putString(KEY_MAC, now, mac);
				mac = now;
			}
		}
		return mac;
	}

	public String getMac() {
		// Alias of getMacAddress.
		return getMacAddress();
	}

	public String getResolution() {
		// Not stored: the device is asked on every call.
		return DeviceInfo.getResolution(context);
	}

	// one-shot flags

	public void clearCacheRebuildFlag() {
		// One-way: within this class only removeKey on this key brings back the default true.
		cache.putBoolean(KEY_CACHE_REBUILD_NEEDED, false, isCacheRebuildNeeded());
	}

	public void clearTmnn() {
		// Old value read with default true, so the first call reports a true-to-false change even
		// if the key was never stored.
		cache.putBoolean(KEY_TMNN, false, cache.getBoolean2(KEY_TMNN, true));
	}

	public void disableTad() {
		cache.putBoolean(KEY_TAD, false, isTadEnabled());
	}

	public void saveGuideState() {
		// Stores true; the old value defaults to false, so the first call reports false to true.
		cache.putBoolean(KEY_GUIDE_STATE, true, cache.getBoolean2(KEY_GUIDE_STATE, false));
	}

	/**
	 * True only the first time: the battle shortcut is offered once.
	 */
	public boolean consumeCreateBattleShortcut() {
		// A fresh install reads the default true, offers the shortcut, and stores false so every
		// later call returns false.
		boolean create = cache.getBoolean2(KEY_CREATE_BATTLE_SHORTCUT, true);
		if (create) {
			// Old value passed as true because the read above just returned true.
			cache.putBoolean(KEY_CREATE_BATTLE_SHORTCUT, false, true);
		}
		return create;
	}

	public void setManagerMarkShown() {
		cache.putBoolean(KEY_MANAGER_MARK_STATE, false, getManagerMarkState());
	}

	/**
	 * Records that the menu dot has been seen.
	 */
	public boolean isMenuDotShown() {
		// Returns whatever PreferenceCache.putBoolean returns, not the dot state read before the
		// write.
		return cache.putBoolean(KEY_MENU_DOT_STATE, false, getMenuDotState());
	}

	public void markProjectListMoved() {
		cache.putBoolean(KEY_PROJECT_LIST_MOVED, true, isProjectListMoved());
	}

	public void markSdcardRenamed() {
		cache.putBoolean(KEY_SDCARD_RENAMED, true, isSdcardRenamed());
	}

	public void markReturnGestureToastShown() {
		cache.putBoolean(KEY_RETURN_GESTURE_TOAST, false, isReturnGestureToast());
	}

	public void markSilentUpdateTips() {
		cache.putBoolean(KEY_SILENT_UPDATE_TIPS, true, isSilentUpdateTips());
	}

	public void onSilentUpdateDialogShown() {
		markSilentUpdateTips();
	}

	public void markRecommendInstalled() {
		// Once set, isInstallCheckEnabled no longer answers true outright and applies the interval
		// test instead.
		cache.putBoolean(KEY_RECOMMEND_INSTALLED, true, cache.getBoolean2(KEY_RECOMMEND_INSTALLED, false));
	}

	/**
	 * The recommend-install check runs until the page has been shown once, then again each time
	 * the display interval from the server has passed since it was last shown.
	 */
	public boolean isInstallCheckEnabled() {
		if (!cache.getBoolean2(KEY_RECOMMEND_INSTALLED, false)) {
			return true;
		}
		long interval = cache.getLong2(KEY_RECOMMEND_INSTALL_DIS_INTERVAL, 0L);
		long last = cache.getLong2(KEY_RECOMMEND_INSTALL_DIS_TMS, 0L);
		// Example: interval 86400000 and last shown at 1000 make the check due again once
		// currentTimeMillis reaches 86401000; with the default interval 0 it stays off for good
		// after the first show.
		return interval > 0 && System.currentTimeMillis() - last >= interval;
	}

	public int getNewTabBtnState(int index) {
		// Index 2 reads "NEW_TAB_BTN_STATE_2"; a button never marked reads the default 1.
		return cache.getInt2(KEY_NEW_TAB_BTN_STATE + index, 1);
	}

	/**
	 * Marks the new-tab button at index as seen.
	 */
	public void setNewTabBtnState(int index) {
		// Always writes 0; within this class only removeKey on the full key brings back the
		// default 1.
		cache.putInt(KEY_NEW_TAB_BTN_STATE + index, 0, getNewTabBtnState(index));
	}

	public void removeKey(String key) {
		// Dropped from the memory cache first so a later read cannot return the removed value; the
		// old value is what that cache held, null if it held nothing for the key.
		Object old = memoryCache.remove(key);
		// Listeners hear of the removal only when the commit succeeds, with null as the new value.
		if (prefs.edit().remove(key).commit()) {
			notifyListeners(this, key, old, null);
		}
	}

	// timed checks; a negative minimum interval means the server switched the check off

	public boolean checkNetChangeUpdate(boolean record) {
		// The default -1 covers a fresh install: the check stays off until an interval is stored.
		long interval = cache.getLong2(KEY_KNOTI_NET_CHANGE_MIN_INTERVAL, -1L);
		if (interval < 0) {
			return false;
		}
		long now = System.currentTimeMillis();
		long last = cache.getLong2(KEY_KNOTI_NET_CHANGE_TMS, 0L);
		// now < last means the clock went back; the check is then due at once instead of waiting
		// for the clock to catch up. Example: interval 600000, last 1000000: due at now 1600000 or
		// later, or at any now below 1000000.
		boolean due = now - last >= interval || now < last;
		// Only a due check with record stores the time, so a check that is not yet due never moves
		// the window forward.
		if (due && record) {
			setKnotiNetChangeTms(now);
		}
		return due;
	}

	public boolean shouldCheckKnotiUpdate() {
		// Zero counts as on; only a negative interval, including the default -1, turns it off.
		return cache.getLong2(KEY_KNOTI_UPDATE_MIN_INTERVAL, -1L) >= 0;
	}

	public boolean isSilentUpdateSwitchOn() {
		return cache.getInt2(KEY_SILENT_UPDATE_SWITCH, 0) == 1;
	}

	public boolean shouldSilentUpdate() {
		// Both the switch and a non-negative interval are needed; then the same clock-went-back
		// rule as checkNetChangeUpdate applies, but nothing is recorded here: setSilentUpdateTms
		// stores the time.
		long interval = cache.getLong2(KEY_SILENT_UPDATE_MIN_INTERVAL, -1L);
		if (!isSilentUpdateSwitchOn() || interval < 0) {
			return false;
		}
		long now = System.currentTimeMillis();
		long last = cache.getLong2(KEY_SILENT_UPDATE_TMS, 0L);
		return now - last >= interval || now < last;
	}

	public void recordNetChangePush(long time) {
		cache.putLong(KEY_NET_CHANGE_PUSH_TMS, time, cache.getLong2(KEY_NET_CHANGE_PUSH_TMS, 0L));
	}

	public boolean shouldPushWhenNetChange(long now) {
		long last = cache.getLong2(KEY_NET_CHANGE_PUSH_TMS, 0L);
		long interval = cache.getLong2(KEY_MIN_TIP_INTERVAL_PUSH, 0L);
		// With the default interval 0 every call is due; the time is recorded separately through
		// recordNetChangePush.
		return now - last >= interval || now < last;
	}

	/**
	 * Stores what the config check answered: its type, the server's config version and the
	 * interval until the next sync.
	 */
	public void saveSyncConfig(int type, long version, long interval) {
		// Three separate writes, each reported on its own; a listener on the type may still read
		// the old version and interval.
		cache.putInt(KEY_SYNC_CONFIG_TYPE, type, cache.getInt2(KEY_SYNC_CONFIG_TYPE, 0));
		cache.putLong(KEY_SYNC_CONFIG_VERSION, version, cache.getLong2(KEY_SYNC_CONFIG_VERSION, 0L));
		cache.putLong(KEY_SYNC_CONFIG_INTERVAL, interval, cache.getLong2(KEY_SYNC_CONFIG_INTERVAL, 0L));
	}

	public void recordSyncConfig(long time) {
		cache.putLong(KEY_SYNC_CONFIG_TIME, time, cache.getLong2(KEY_SYNC_CONFIG_TIME, 0L));
	}

	public boolean shouldSyncConfig(long now) {
		long last = cache.getLong2(KEY_SYNC_CONFIG_TIME, 0L);
		long interval = cache.getLong2(KEY_SYNC_CONFIG_INTERVAL, 0L);
		// Until saveSyncConfig stores an interval it is 0, so every call is due; recordSyncConfig
		// stores the time the window is measured from.
		return now - last >= interval || now < last;
	}

	// about, theme, share

	public void setAboutInfo(String url, long timestamp) {
		// Two separate writes; a listener on the URL may still read the old timestamp.
		cache.putString(KEY_ABOUT_URL, url, getAboutUrl());
		cache.putLong(KEY_ABOUT_TIMESTAMP, timestamp, getAboutTimestamp());
	}

	public void setTheme(long id, String name, String url, String md5) {
		// Four separate writes in this order, not one atomic change; a listener on the id may
		// still read the old name, URL and MD5.
		cache.putLong(KEY_THEME_ID, id, getThemeId());
		cache.putString(KEY_THEME_NAME, name, getThemeName());
		cache.putString(KEY_THEME_URL, url, getThemeUrl());
		cache.putString(KEY_THEME_MD5, md5, getThemeMd5());
	}

	/**
	 * paramType 1 fills the share templates with the aid, any other value with the package name.
	 */
	public void saveShareInfo(int paramType, JSONObject template) {
		cache.putInt(KEY_SHARE_PARAM_TYPE, paramType, cache.getInt2(KEY_SHARE_PARAM_TYPE, 0));
		// A null template leaves no parsable object, so the share getters then return empty
		// strings.
		putJson(KEY_SHARE_INFO_TEMPLATE, template == null ? null : template.toString());
	}

	public boolean isShareEnabled() {
		return cache.getInt2(KEY_SHARE_PARAM_TYPE, 0) == 1;
	}

	/**
	 * channel is one bit of the server's share switch (1, 2, 4, ...).
	 */
	public boolean isShareChannelEnabled(int channel) {
		// Example: with the default 63, channel 4 gives 63 & 4 = 4, enabled; a stored 3 gives 3 &
		// 4 = 0, disabled. A channel of 0 is never enabled.
		return (cache.getInt2(KEY_SHARE_APP_SWITCH, 63) & channel) != 0;
	}

	private String getShareTemplate(String field) {
		JSONObject template = parseObject(cache.getString2(KEY_SHARE_INFO_TEMPLATE, ""));
		// A missing template and a missing field both give an empty string, never null.
		return template == null ? "" : template.optString(field);
	}

	public String getShareDetailText() {
		return getShareTemplate("DETAIL_TEXT");
	}

	public String getShareDetailUrl() {
		return getShareTemplate("DETAIL_URL");
	}

	public String getShareInviteText() {
		return getShareTemplate("INVITE_TEXT");
	}

	public String getShareInviteUrl() {
		return getShareTemplate("INVITE_URL");
	}

	public String getShareInviteUrlSms() {
		return getShareTemplate("INVITE_URL_SMS");
	}

	public String getShareInviteUrlAnzhi() {
		return getShareTemplate("INVITE_ICON_URL");
	}

	public void saveSinaShareConfig(DeviceInfo2 config) {
		saveShareConfig(KEY_SINA_SHARE_CONFIG, config);
	}

	public DeviceInfo2 loadSinaShareConfig() {
		return loadShareConfig(KEY_SINA_SHARE_CONFIG);
	}

	public void saveQqzoneShareConfig(DeviceInfo2 config) {
		saveShareConfig(KEY_QQZONE_SHARE_CONFIG, config);
	}

	public DeviceInfo2 loadQqzoneShareConfig() {
		return loadShareConfig(KEY_QQZONE_SHARE_CONFIG);
	}

	public void saveWeixinShareConfig(DeviceInfo2 config) {
		saveShareConfig(KEY_WEIXIN_SHARE_CONFIG, config);
	}

	public DeviceInfo2 loadWeixinShareConfig() {
		return loadShareConfig(KEY_WEIXIN_SHARE_CONFIG);
	}

	private void saveShareConfig(String key, DeviceInfo2 config) {
		JSONArray array = new JSONArray();
		// Positions 0 to 8 are the stored format; loadShareConfig reads the same positions, so
		// reordering or inserting a field misreads configs already stored.
		array.put(config.getManufacturer()).put(config.getSdkVersion()).put(config.getResolution())
				.put(config.getDensity()).put(config.getCpuAbi()).put(config.getModel())
				.put(config.getBrand()).put(config.getCarrier()).put(config.getChannel());
		putJson(key, array.toString());
	}

	/**
	 * Never null: a config that was never received has empty fields.
	 */
	private DeviceInfo2 loadShareConfig(String key) {
		// A missing or malformed value becomes an empty array, and optString then gives an empty
		// string for every position.
		JSONArray array = parseArray(cache.getString2(key, ""));
		if (array == null) {
			array = new JSONArray();
		}
		DeviceInfo2 config = new DeviceInfo2();
		config.setManufacturer(array.optString(0));
		config.setSdkVersion(array.optString(1));
		config.setResolution(array.optString(2));
		config.setDensity(array.optString(3));
		config.setCpuAbi(array.optString(4));
		config.setModel(array.optString(5));
		config.setBrand(array.optString(6));
		config.setCarrier(array.optString(7));
		config.setChannel(array.optString(8));
		return config;
	}

	public void saveSinaToken(AccessTokenInfo token) {
		JSONArray array = new JSONArray();
		// Positions 0 to 3 hold uid, token, expiry and save time; loadSinaToken reads the same
		// positions.
		array.put(token.getUid()).put(token.getToken()).put(token.getExpiresIn()).put(token.getSaveTime());
		putJson(KEY_SINA_TOKEN, array.toString());
	}

	public void saveAccessToken(AccessTokenInfo token) {
		// Alias of saveSinaToken: writes the same key.
		saveSinaToken(token);
	}

	/**
	 * Never null: without a saved sign-in the token is empty.
	 */
	public AccessTokenInfo loadSinaToken() {
		AccessTokenInfo token = new AccessTokenInfo();
		JSONArray array = parseArray(cache.getString2(KEY_SINA_TOKEN, ""));
		if (array != null) {
			token.setUid(array.optString(0));
			token.setToken(array.optString(1));
			// optLong gives 0 for a missing or non-numeric entry.
			token.setExpiresTime(array.optLong(2));
			token.setSaveTime(array.optLong(3));
		}
		return token;
	}

	// server lists, stored as JSON text

	private void putJson(String key, String json) {
		// Stores the text as a plain string, passing the current text as the old value; json may
		// be null.
		cache.putString(key, json, cache.getString2(key, ""));
	}

	private static JSONArray parseArray(String json) {
		// Empty or missing text means nothing stored and is not logged; only malformed text is.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			// Malformed text is logged and then treated exactly like an absent value.
			Logger.logException(e);
			return null;
		}
	}

	private static JSONObject parseObject(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			Logger.logException(e);
			return null;
		}
	}

	private String[] getStringArray(String key) {
		JSONArray array = parseArray(cache.getString2(key, ""));
		if (array == null) {
			// Nothing stored gives an empty array, never null.
			return new String[0];
		}
		String[] values = new String[array.length()];
		for (int i = 0; i < values.length; i++) {
			// Numbers come back as their text, e.g. [80, "x"] becomes {"80", "x"}.
			values[i] = array.optString(i);
		}
		return values;
	}

	private int[] getIntArray(String key) {
		JSONArray array = parseArray(cache.getString2(key, ""));
		if (array == null) {
			return new int[0];
		}
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++) {
			// optInt parses numeric strings and gives 0 for anything else, e.g. ["302", "x"]
			// becomes {302, 0}.
			values[i] = array.optInt(i);
		}
		return values;
	}

	private void putArray(String key, JSONArray array) {
		// A null array is stored as null, which every reader above treats as nothing stored.
		putJson(key, array == null ? null : array.toString());
	}

	public String[] getAdDownloadDomains() {
		return getStringArray(KEY_AD_DOWNLOAD_DOMAINS);
	}

	public void setAdDownloadDomains(JSONArray domains) {
		putArray(KEY_AD_DOWNLOAD_DOMAINS, domains);
	}

	/**
	 * Null when no domain is stored, as HostRotator expects.
	 */
	public String[] getDownloadDomains() {
		String[] domains = getStringArray(KEY_DOWNLOAD_DOMAINS);
		return domains.length == 0 ? null : domains;
	}

	public void setDownloadDomains(JSONArray domains) {
		putArray(KEY_DOWNLOAD_DOMAINS, domains);
	}

	public String[] getSocketServerPort() {
		return getStringArray(KEY_SOCKET_SERVER_PORT);
	}

	public void setSocketServerPort(JSONArray ports) {
		putArray(KEY_SOCKET_SERVER_PORT, ports);
	}

	public String[] getWifiApGateway() {
		return getStringArray(KEY_WIFI_AP_GATEWAY);
	}

	public void setWifiApGateway(JSONArray gateways) {
		putArray(KEY_WIFI_AP_GATEWAY, gateways);
	}

	public int[] getRedirectCodes() {
		return getIntArray(KEY_REDIRECT_CODES);
	}

	public void setRedirectCodes(JSONArray codes) {
		putArray(KEY_REDIRECT_CODES, codes);
	}

	public int[] getReportHeaderCodes() {
		return getIntArray(KEY_REPORT_HEADER_CODES);
	}

	public void setReportHeaderCodes(JSONArray codes) {
		putArray(KEY_REPORT_HEADER_CODES, codes);
	}

	public void setBrowserDownloadPath(JSONArray paths) {
		putArray(KEY_BROWSER_DOWNLOAD_PATH, paths);
	}

	public void setSmsCheckCode(JSONArray codes) {
		putArray(KEY_SMS_CHECK_CODE, codes);
	}

	public JSONArray getSmsCheckCode() {
		// Null when nothing is stored or the text is malformed.
		return parseArray(cache.getString2(KEY_SMS_CHECK_CODE, ""));
	}

	/**
	 * Listeners get the array itself as the new value.
	 */
	public void setPluginSwitch(JSONArray pluginSwitch) {
		// old is the parsed array, so listeners get JSONArray values on both sides, unlike the
		// string pairs other writes report.
		JSONArray old = getPluginPkgData();
		String value = pluginSwitch == null ? null : pluginSwitch.toString();
		// Old and new go to PreferenceCache as JSON text; the array-valued notification below is
		// sent only when this call returns true.
		if (cache.putString(KEY_PLUGIN_SWITCH, value, old == null ? null : old.toString(), false)) {
			notifyListeners(this, KEY_PLUGIN_SWITCH, old, pluginSwitch);
		}
	}

	public JSONArray getPluginPkgData() {
		return parseArray(cache.getString2(KEY_PLUGIN_SWITCH, ""));
	}

	public void setPopBanner(JSONObject data) {
		// Null data leaves nothing parsable, so getPopBannerData then returns null.
		putJson(KEY_POP_BANNER, data == null ? null : data.toString());
	}

	public JSONObject getPopBannerData() {
		return parseObject(cache.getString2(KEY_POP_BANNER, ""));
	}

	public void setBackAd(JSONObject data) {
		putJson(KEY_BACK_AD, data == null ? null : data.toString());
	}

	public JSONObject getBackAd() {
		return parseObject(cache.getString2(KEY_BACK_AD, ""));
	}

	/**
	 * Each entry is a content type, or a [content type, preview length] pair; a bare type
	 * previews the error content check length.
	 */
	public void setErrorContentTypes(JSONArray types) {
		putArray(KEY_ERROR_CONTENT_TYPES, types);
	}

	public void setErrorContents(JSONArray contents) {
		putArray(KEY_ERROR_CONTENTS, contents);
	}

	private JSONArray findErrorContentType(String type) {
		// Returns the first matching [type, length] pair in stored order, or null. Matching is a
		// case-insensitive prefix test, so an entry "text/html" matches "TEXT/HTML;
		// charset=utf-8".
		JSONArray types = parseArray(cache.getString2(KEY_ERROR_CONTENT_TYPES, ""));
		if (types == null || type == null) {
			return null;
		}
		for (int i = 0; i < types.length(); i++) {
			JSONArray pair = types.optJSONArray(i);
			// optJSONArray gives null for a plain string entry, which is then read as the type
			// name itself.
			String name = pair != null ? pair.optString(0) : types.optString(i);
			if (!TextUtils.isEmpty(name) && type.toLowerCase().startsWith(name.toLowerCase())) {
				// A bare entry is wrapped as [name, current check length] so callers always get a
				// pair.
				return pair != null ? pair : new JSONArray().put(name).put(getErrorContentCheckLength());
			}
		}
		return null;
	}

	public boolean containsErrorContentType(String type) {
		return findErrorContentType(type) != null;
	}

	public int getErrorContentTypeCode(String type) {
		JSONArray pair = findErrorContentType(type);
		// 0 when nothing matches; a pair without a usable second element falls back to the check
		// length. Example: entry ["image/", 512] gives 512 for "image/png".
		return pair == null ? 0 : pair.optInt(1, getErrorContentCheckLength());
	}

	public boolean matchesErrorContent(String text) {
		String[] contents = getStringArray(KEY_ERROR_CONTENTS);
		if (text != null) {
			// A stored phrase found anywhere in the text counts; empty phrases are skipped, since
			// every string contains the empty string and would match.
			for (String content : contents) {
				if (!TextUtils.isEmpty(content) && text.contains(content)) {
					return true;
				}
			}
		}
		return false;
	}

	// id sets, stored comma separated

	private Set<String> getIdSet(String key) {
		// LinkedHashSet keeps the stored order and drops repeats, e.g. "3,,5,3" gives {3, 5}: the
		// empty piece is skipped and the second 3 merged.
		Set<String> ids = new LinkedHashSet<String>();
		String value = cache.getString2(key, "");
		if (!TextUtils.isEmpty(value)) {
			for (String id : value.split(",")) {
				if (id.length() > 0) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	private void putIdSet(String key, Collection<?> ids) {
		// Null entries are skipped and the rest joined by their toString with commas; an empty or
		// null collection stores an empty string.
		StringBuilder sb = new StringBuilder();
		if (ids != null) {
			for (Object id : ids) {
				if (id != null) {
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append(id);
				}
			}
		}
		putJson(key, sb.toString());
	}

	public String[] getNewServerAlarmIds() {
		Set<String> ids = getIdSet(KEY_NEW_SERVER_ALARM_IDS);
		// Null, not an empty array, when no id is stored.
		return ids.isEmpty() ? null : ids.toArray(new String[ids.size()]);
	}

	/**
	 * Synchronized because it reads the whole set, changes it and writes it back; two
	 * unsynchronized adds could each write a set missing the other's id.
	 */
	public synchronized void addNewServerAlarmId(String id) {
		Set<String> ids = getIdSet(KEY_NEW_SERVER_ALARM_IDS);
		// Writes only when the id is new, so a repeated add causes no write and no notification.
		if (ids.add(id)) {
			putIdSet(KEY_NEW_SERVER_ALARM_IDS, ids);
		}
	}

	public synchronized void removeNewServerAlarmId(String id) {
		Set<String> ids = getIdSet(KEY_NEW_SERVER_ALARM_IDS);
		// An id that is not stored causes no write.
		if (ids.remove(id)) {
			putIdSet(KEY_NEW_SERVER_ALARM_IDS, ids);
		}
	}

	public String[] getPushIds() {
		Set<String> ids = getIdSet(KEY_PUSH_IDS);
		// Null, not an empty array, when no push id is stored.
		return ids.isEmpty() ? null : ids.toArray(new String[ids.size()]);
	}

	public synchronized void addServerPushId(String id) {
		Set<String> ids = getIdSet(KEY_PUSH_IDS);
		if (ids.add(id)) {
			putIdSet(KEY_PUSH_IDS, ids);
		}
	}

	public List<Integer> getNotificationIds() {
		List<Integer> list = new ArrayList<Integer>();
		// Entries that are not integers are logged and left out rather than failing the whole
		// list.
		for (String id : getIdSet(KEY_NOTIFICATION_IDS)) {
			try {
				list.add(Integer.valueOf(id));
			} catch (NumberFormatException e) {
				Logger.logException(e);
			}
		}
		return list;
	}

	public void saveNotificationIds(Set ids) {
		// Raw Set: elements are written with their toString, so getNotificationIds reads back only
		// those that are integers.
		putIdSet(KEY_NOTIFICATION_IDS, ids);
	}

	// downloads that were stopped by a lost network, resumed when it comes back

	public Set<Long> getSuspendedTasks() {
		Set<Long> aids = new LinkedHashSet<Long>();
		for (String id : getIdSet(KEY_SUSPENDED_TASKS)) {
			try {
				// Entries that are not longs are logged and left out.
				aids.add(Long.valueOf(id));
			} catch (NumberFormatException e) {
				Logger.logException(e);
			}
		}
		return aids;
	}

	public boolean isTaskSuspended(long aid) {
		// Parses the whole stored set on every call; aid is boxed to Long, which matches the Long
		// elements.
		return getSuspendedTasks().contains(aid);
	}

	public synchronized void suspendTask(long aid) {
		Set<Long> aids = getSuspendedTasks();
		// An aid already stored causes no write.
		if (aids.add(aid)) {
			putIdSet(KEY_SUSPENDED_TASKS, aids);
		}
	}

	public synchronized void suspendTasks(Set<Long> add) {
		// Adds to the stored set; entries that are not Numbers are ignored.
		updateSuspendedTasks(add, false);
	}

	public synchronized void resumeTask(long aid) {
		Set<Long> aids = getSuspendedTasks();
		if (aids.remove(aid)) {
			putIdSet(KEY_SUSPENDED_TASKS, aids);
		}
	}

	public synchronized void replaceSuspendedTasks(Set ids) {
		// Replaces the stored set; null, or a set with no Number in it, stores an empty set.
		updateSuspendedTasks(ids, true);
	}

	/**
	 * With replace the stored set becomes ids (null empties it); otherwise ids are added.
	 */
	public synchronized void updateSuspendedTasks(Set ids, boolean replace) {
		// With replace the stored ids are not read at all.
		Set<Long> aids = replace ? new LinkedHashSet<Long>() : getSuspendedTasks();
		if (ids != null) {
			for (Object id : ids) {
				// Any Number is accepted and narrowed to long, e.g. Integer 7 becomes 7L; strings
				// and other objects are skipped silently.
				if (id instanceof Number) {
					aids.add(((Number) id).longValue());
				}
			}
		}
		// Writes even when nothing changed, unlike suspendTask and resumeTask.
		putIdSet(KEY_SUSPENDED_TASKS, aids);
	}

	// delta update, switched on by the server and per app by the user

	public boolean isDeltaUpdateEnabled(long aid) {
		// Both switches must be on: the server switch defaults to false and the per-app one to
		// true, so once the server allows it an app is on unless switched off for that app.
		return isDeltaUpdateEnabled() && cache.getBoolean2(KEY_DELTA_UPDATE_ENABLED + "_" + aid, true);
	}

	public boolean isDeltaUpdateAllowed(long aid) {
		// Alias of isDeltaUpdateEnabled(long).
		return isDeltaUpdateEnabled(aid);
	}

	public void setDeltaUpdateEnabled(long aid, boolean enabled) {
		// Example: aid 42 uses the key "DELTA_UPDATE_ENABLED_42"; the old value defaults to true,
		// matching the reader above.
		String key = KEY_DELTA_UPDATE_ENABLED + "_" + aid;
		cache.putBoolean(key, enabled, cache.getBoolean2(key, true));
	}
}
