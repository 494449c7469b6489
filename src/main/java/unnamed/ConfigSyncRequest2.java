/*
 * Syncs the app's server-driven configuration. The request sends the last applied config timestamp
 * and the BSDiff native-loaded flag as 1 or 0. A 200 response writes dozens of settings into
 * AppPrefs, push option visibility into AppSettings, and static flags in Settings and
 * MarketApplication. Push level changes go to PushService through notifyPushLevel. Any other
 * result code leaves all stored settings unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.app.PushService;
import com.priravan.market.control.AppManager;
import com.priravan.market.util.BSDiff;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigSyncRequest2 extends CachedRequest {

	/**
	 * Persistent store that receives most config values and supplies the timestamp sent with each
	 * request.
	 */
	private AppPrefs appSettings;

	/**
	 * Holds the user's push toggles, which the hide switches in the response can turn off.
	 */
	private AppSettings pushSwitches;

	public ConfigSyncRequest2(Context context) {
		this(context, null);
	}

	public ConfigSyncRequest2(Context context, String fileTag) {
		super(context, fileTag);
		appSettings = AppPrefs.getInstance(context);
		pushSwitches = AppSettings.getInstance(context);
	}

	@Override
	public boolean allowRetry() {
		return false;
	}

	@Override
	public String getKey() {
		return "GET_CONFIG";
	}

	@Override
	public int getVersion() {
		return 13;
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
		// This is the TIMESTAMP value saved by parseResponse, so each sync reports the config it
		// last applied.
		long ts = appSettings.getConfigTimestamp();
		json.put("NATIVE_LOADED", BSDiff.isNativeLoaded() ? 1 : 0);
		json.put("TIMESTAMP", ts);
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] params) throws JSONException {
		// Only a 200 response is applied; the result code is returned unchanged either way.
		if (200 == resultCode) {
			appSettings.setNetChangeTipFrequency(json
					.optInt("NET_CHANGE_TIP_FREQUENCY"));
			int level = json.optInt("PUSH_LEVEL");
			appSettings.setPushLevel(level);
			// PUSH_LEVEL is stored as received, then inverted, and a notification goes out only
			// when bit 2 or 3 (mask 0xc) is clear in the original. Example: PUSH_LEVEL 3 gives ~3
			// = -4, and -4 & 0xc = 12 > 0, so PushService gets -4; PUSH_LEVEL 12 gives ~12 & 0xc =
			// 0, so nothing is sent.
			level = ~level;
			if (null != context && (level & 0xc) > 0) {
				notifyPushLevel(level);
			}
			
			appSettings.setSwitchSecure(json.optInt("SWITCH_SECURE"));
			
			long oldTs;
			String newUrl;
			long newTs;
			
			newUrl = json.optString("ABOUT_URL");
			newTs = json.optLong("ABOUT_TIMESTAMP", 0);
			// The old timestamp must be read before setAboutInfo overwrites it.
			// MarketApplication.setEnabled gets true only when the server's timestamp is newer,
			// e.g. stored 100 and received 150; a missing ABOUT_TIMESTAMP reads as 0.
			oldTs = appSettings.getAboutTimestamp();
			appSettings.setAboutInfo(newUrl, newTs);
			MarketApplication.setEnabled(oldTs < newTs);
			
			newUrl = json.optString("TERMS_URL");
			newTs = json.optLong("TERMS_TIMESTAMP", 0);
			// Same newer-than-stored comparison for the terms timestamp, here driving
			// setEbookEnabled.
			oldTs = appSettings.getTermsTimestamp();
			appSettings.setTermsUrl(newUrl);
			appSettings.setTermsTimestamp(newTs);
			MarketApplication.setEbookEnabled(oldTs < newTs);
			
			appSettings.setDownloadDomains(json
					.optJSONArray("BACKUPDOMAIN"));
			appSettings
					.setChkServiceAliveInterval(json
							.optLong("CHK_SERVICE_ALIVE_INTERVAL"));
			appSettings.setMinTipIntervalPush(json
					.optLong("MIN_TIP_INTERVAL_PUSH"));
			appSettings.setChkConAliveInterval(json
					.optLong("CHK_CON_ALIVE_INTERVAL"));

			// -1 marks an absent TIMESTAMP, which keeps the stored value rather than overwriting
			// it.
			long ts = json.optLong("TIMESTAMP", -1);
			if (ts != -1) {
				appSettings.setConfigTimestamp(ts);
			}

			int pushSwitch = 0;
			// The assignment stores the flag in Settings as part of the test. Only when it is true
			// is the push-message toggle switched off (if on) and bit 4 set in pushSwitch.
			if (!(Settings.hideRealPushSwitch = json.optBoolean("HIDE_REAL_PUSH_SWITCH"))) {
				
			} else {
				if (pushSwitches.isPushMessage()) {
					pushSwitches.togglePushMessage();
				}
				pushSwitch |= 4;
			}
			pushSwitches.setHidePushOption(Settings.hideRealPushSwitch);
			// Same pattern for the cloud switch, except the key is an int where 1 means hide, and
			// it sets bit 8.
			if (!(Settings.hideCloudPushSwitch = (json
					.optInt("HIDE_CLOUD_PUSH_SWITCH", 0) == 1))) {
				
			} else {
				if (pushSwitches.isPushCloud()) {
					pushSwitches.togglePushCloud();
				}
				pushSwitch |= 8;
			}
			
			// pushSwitch is compared with the inverted level from above, so PushService is not
			// started again with an identical value; with both hide switches set, pushSwitch is
			// 12.
			if (pushSwitch > 0 && pushSwitch != level) {
				notifyPushLevel(pushSwitch);
			}
			
			pushSwitches.setHideCloudPushOption(Settings.hideCloudPushSwitch);

			appSettings
					.setErrorContentCheckLength(json
							.optInt("DOWNLOAD_CONTENT_CHECK_LENGTH"));
			appSettings.setErrorContents(json
					.optJSONArray("DOWNLOAD_CONTENT_FAIL"));
			appSettings
					.setErrorContentTypes(json
							.optJSONArray("DOWNLOAD_CONTENTTYPE_FAIL"));
			appSettings.setSplashInterval(json
					.optInt("REQ_SPLASH_INTERVAL"));
			appSettings.setSoftUpdatePageSize(json
					.optInt("SOFT_UPDATE_PAGE_SIZE"));
			appSettings.setConnTestUrl(json.optString("CONN_TEST_URL"));
			appSettings
					.setConnFailureReportInterval(json
							.optLong("CONN_FAILURE_REPORT_INTERVAL"));
			
			appSettings.setMaybeLikeSize(json.optInt("MAYBE_LIKE_SIZE"));
			appSettings.setMaybeLikeBackUpSize(json.optInt("MAYBE_LIKE_BACK_UP_SIZE"));
			appSettings.setShowDaily(json.optInt("SHOW_DAILY"));
			AppManager.getInstance(context).setSkipUpdatesFlag(json.optInt("DELTA_UPDATE") == 1);
			appSettings.setInstalledRecommend(json.optInt("INSTALLED_RECOMMEND"));
			appSettings.setUpdateRecommend(json.optInt("UPDATE_RECOMMEND"));

			appSettings.setShowDefaultEbookCategory(json
					.optInt("SHOW_DEFAULT_EBOOK_CAGETORY") == 1);
			
			appSettings.setEbookCategoryId(json.optInt("EBOOK_CATEGORY_ID"));
			appSettings.setDoubleColumnFeature(json
					.optInt("DOUBLE_COLUMN_FEATURE") == 1);
			appSettings.setDowngradeCheck(json
					.optInt("DOWNGRADE_CHECK") == 1);
			appSettings.setVoiceSearchPluginPkg(json
					.optString("VOICE_SEARCH_PLUGIN_PKG"));
			
			appSettings.setKnetLevel(json.optInt("NET_ANALYSYS_LEVEL"));
			appSettings.setPingHost(json.optString("PING_HOST"));
			appSettings.setHeaderUrl(json.optString("GET_HEADER_URL"));
			appSettings.setAvatarDefaultUrl(json.optString("AVATAR_DEFAULT_URL"));
			
			// Unlike the URLs above, an empty or missing upload URL keeps the previously stored
			// one.
			String UploadUrl = json.optString("AVATAR_UPLOAD_URL");
			if (!TextUtils.isEmpty(UploadUrl)) {
				appSettings.setAvatarUploadUrl(UploadUrl);
			}
			
			appSettings.setShareAppSwitch(json.optInt("SHARE_SWITCH"));

			// Share configs arrive as positional arrays copied into DeviceInfo2 setters. The
			// index-to-setter mapping differs per platform, and missing indices become empty
			// strings through optString.
			JSONArray temp = json.optJSONArray("SINA_WEIBO");
			if (temp != null) {
				DeviceInfo2 shareConfig = new DeviceInfo2();
				shareConfig.setManufacturer(temp.optString(0));
				shareConfig.setSdkVersion(temp.optString(1));
				shareConfig.setResolution(temp.optString(2));
				shareConfig.setDensity(temp.optString(3));
				shareConfig.setCpuAbi(temp.optString(4));
				shareConfig.setModel(temp.optString(5));
				shareConfig.setBrand(temp.optString(6));
				shareConfig.setCarrier(temp.optString(7));
				appSettings.saveSinaShareConfig(shareConfig);
			}
			
			temp = json.optJSONArray("QQZONE");
			if (temp != null) {
				DeviceInfo2 shareConfig = new DeviceInfo2();
				shareConfig.setManufacturer(temp.optString(0));
				shareConfig.setSdkVersion(temp.optString(1));
				shareConfig.setResolution(temp.optString(2));
				shareConfig.setDensity(temp.optString(3));
				shareConfig.setModel(temp.optString(4));
				shareConfig.setCarrier(temp.optString(5));
				appSettings.saveQqzoneShareConfig(shareConfig);
			}
			
			temp = json.optJSONArray("WEIXIN");
			if (temp != null) {
				DeviceInfo2 shareConfig = new DeviceInfo2();
				shareConfig.setModel(temp.optString(0));
				shareConfig.setCarrier(temp.optString(1));
				shareConfig.setChannel(temp.optString(2));
				appSettings.saveWeixinShareConfig(shareConfig);
			}

			String newToken = json.optString("PNG_URL");
			appSettings.setCachedToken(newToken);
			pushSwitches.setDefaultSilentUpdate(json.optInt("SILENT_UPDATE") == 1);
			appSettings.setUninstallNotiUrl(json.optString("SELF_UNINSTALL_URL"));
			appSettings.setHarmReportUrl(json.optString("HARM_REPORT_URL"));
			appSettings.setCommitFeedbackUrl(json.optString("COMMIT_FEEDBACK_URL"));
			appSettings.setFeedbackListUrl(json.optString("FEEDBACK_LIST_URL"));
			appSettings.setDetailFeedbackUrl(json.optString("DETAIL_FEEDBACK_URL"));
			appSettings.setFeedbackHelpUrl(json.optString("FEEDBACK_HELP_URL"));
			// Interval keys given a -1 default store -1 when absent rather than 0.
			appSettings.setKnotiUpdateMinInterval(json.optLong("NOTI_UPDATE_MIN_INTERVAL", -1));
			appSettings.setGameHeartbeatInterval(json.optLong("GAME_HEARTBEAT_INTERVAL"));
			appSettings.markClearAllPushNesIds(json.optInt("CLEAR_ALL_PUSH_NES_ID") == 1);
			appSettings.setSilentUpdateMinInterval(json.optLong("SILENT_NOTI_UPDATE_MIN_INVERTAL", -1));
			appSettings.setKnotiNetChangeMinInterval(json.optLong("NOTI_UPDATE_MIN_INTERVAL_ON_NET_CHANGE", -1));
			appSettings.setDownNoContentUseHome(json
					.optInt("DOWN_NO_CONTENT_USE_HOME_RECOMMEND") == 1);
			
			// These periods arrive in seconds and are stored in milliseconds: the default 86400
			// becomes 86,400,000, and 604800 below becomes 604,800,000.
			appSettings.setMarketUpdateTipPeriod(json.optLong("MARKET_UPDATE_TIP_PERIOD", 
					86400 ) * 1000);
			appSettings.setMarketUninstallTipPeriod(json.optLong("UNINSTALLED_TIP_PERIOD", 
					86400 ) * 1000);
			
			appSettings.setCacheClearDeltaTime(json.optLong("MARKET_CACHE_CLEAR_DELTA_TIME", 
					604800 ) * 1000);
			
			// This one is not scaled: both the default 5000 and any server value are stored as
			// given.
			appSettings.setSearchKeywordsPlayInterval(json.optLong("SEARCH_KEYWORDS_PLAY_INTERVAL", 
					(long)5 * 1000 ));
			
			// CUSTOMER_SERVICE is an array of [url, info] pairs, with index 0 for QQ and index 1
			// for phone; a missing pair leaves its stored values untouched.
			JSONArray jsonArray2 = json.optJSONArray("CUSTOMER_SERVICE");
			if (jsonArray2 != null) {
				JSONArray qqJson = jsonArray2.optJSONArray(0);
				if (qqJson != null) {
					appSettings.setCustomerQqUrl(qqJson.optString(0));
					appSettings.setCustomerQqInfo(qqJson.optString(1));
				}
				JSONArray phoneJson = jsonArray2.optJSONArray(1);
				if (phoneJson != null) {
					appSettings.setCustomerPhoneUrl(phoneJson.optString(0));
					appSettings.setCustomerPhoneInfo(phoneJson.optString(1));
				}
			}
			
			// These four feature flags default to 1 when absent, unlike most int keys here, which
			// default to 0.
			appSettings.setVoiceSearch(json.optInt("VOICE_SEARCH", 1)); 
			appSettings.setTwoDimcode(json.optInt("TWO_DIMCODE", 1)); 
			appSettings.setPhoneClean(json.optInt("PHONE_CLEAN", 1)); 
			appSettings.setAppsTransfer(json.optInt("APPS_TRANSFER", 1)); 
			
			appSettings.setBrowserDownloadPath(json.optJSONArray("BROWSER_DOWNLOAD_PATH"));
			appSettings.setClearLevel(json.optInt("CLEAR_LEVEL"));
			appSettings.setRecentGameMaxCount(json.optInt("RECENT_GAME_COUNT", 100));
			appSettings.setWifiApGateway(json.optJSONArray("WIFI_AP_GATEWAY"));
			
			// The default is 10 × 1024 × 1024 = 10,485,760.
			appSettings.setClearFileLargeSize(json.optLong("CLEAR_FILE_LARGE_SIZE", 10 * 1024 * 1024));
			appSettings.setSilentUpdateSwitch(json.optInt("SILENT_UPDATE_SWITCH"));
			
			appSettings.setSocketServerPort(json.optJSONArray("SOCKET_SERVER_PORT"));
			appSettings.setRegisterEntry(json.optInt("ACTION_REGISTER_ENTRY"));
			appSettings.saveSdkMap(json.optString("SDK_MAP"));
			
			appSettings.setSmsCheckCode(json.optJSONArray("CHECK_CODE"));
			
			appSettings.saveShareInfo(json.optInt("PARAM_TYPE"), 
					json.optJSONObject("SHARE_INFO_TEMPLATE"));
			appSettings.setSkinSilentDownload(json.optInt("SKIN_SILENT_DOWNLOAD") == 1);
			
			appSettings.setOnceRegisterTimeout(json.optInt("ONCE_REGISTER_TIMEROUT"));
			
			appSettings.setSdkMainUrl(json.optString("SDK_MAIN_URL"));
			appSettings.setSdkWapUrl(json.optString("SDK_WAP_URL"));
			appSettings.setKeyTrkUrl( json.optString("TMS_MAIN_URL"));
			appSettings.saveAnalysisLevel( json.optInt("ANALYSYS_LEVEL", 511));
			appSettings.setAnalysisInterval( json.optLong("ANALYSYS_INTERVAL"));
			appSettings.setAnalysisSInterval( json.optLong("ANALYSYS_SINTERVAL"));
			appSettings.setRedirectOptType(json.optInt("REDIRECT_OPT_TYPE", 0));
			appSettings.setRedirectCodes(json.optJSONArray("REDIRECT_CODES"));
			appSettings.setReportHeaderCodes(
					json.optJSONArray("REPORT_HEADER_CODES"));
			appSettings.setAdDownloadDomains( json.optJSONArray("ALLOWED_REDIRECT_DOWNLOAD_DOMAINS"));
			// An absent SWITCH_HOME_BADGE counts as enabled; any value other than 1 disables it.
			appSettings.setHomeBadge(json.optInt("SWITCH_HOME_BADGE", 1) == 1);
			appSettings.setTaskRefreshDeltaTime(json.optLong("KEY_TASK_REFRESH_DELTA_TIME"));
			
			// getJSONArray, unlike the opt calls, throws JSONException when PLUGIN_SWITCH is
			// missing or not an array. All earlier settings are already saved by then, but
			// WAP_PART_SIZE is not.
			appSettings.setPluginSwitch(json.getJSONArray("PLUGIN_SWITCH"));
			// The default is 1 × 1024 × 1024 = 1,048,576.
			appSettings.setWapPartSize(json.optLong("WAP_PART_SIZE", (1 * 1024 * 1024)));
		}

		return resultCode;
	}
	
	/**
	 * Starts PushService with operation type 2 and the given level as extras; context must be
	 * non-null.
	 */
	private void notifyPushLevel(int level) {
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra("EXTRA_OPT_TYPE", 2);
		intent.putExtra("EXTRA_PUSH_LEVEL", level);
		context.startService(intent);
	}

}
