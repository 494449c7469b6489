/*
 * Builds a version 7 REQ_DOWNLOAD request for one DownloadInfo and writes the server's answer back
 * into that same object. addRequestParams sets two instance flags, allowDelta and
 * appInfoRequested, and parseResponse reads them afterwards. Each addRequestParams call overwrites
 * both flags, so the flags describe the request built most recently on this instance. When app
 * info was requested, the response also fills the info's names and versions, updates its stored
 * row and triggers auto install. Otherwise only the delta, size and hash fields are set.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.util.BSDiff;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRequestProtocol extends CachedRequest {

	/**
	 * Set by addRequestParams so that parseResponse can log a delta answer the request did not ask
	 * for.
	 */
	private boolean allowDelta;
	/**
	 * True only when args[4] is the Integer 1. The flag keeps its previous value, false at first,
	 * when args has four or fewer elements or args[4] is not an Integer.
	 */
	private boolean appInfoRequested;

	public DownloadRequestProtocol(Context ctx, String key) {
		super(ctx, key);
	}

	@Override
	public String getKey() {
		return "REQ_DOWNLOAD";
	}

	@Override
	protected int getVersion() {
		return 7;
	}

	@Override
	protected JSONObject addRequestParams(JSONObject param, Object[] args) throws JSONException {
		DownloadInfo downloadInfo = (DownloadInfo) args[0];
		// The ID field is taken from getBytesDownloaded. The same value is later used as the aid
		// that selects the stored row and the auto-install target.
		param.put("ID", downloadInfo.getBytesDownloaded());
		param.put("PACKAGE_NAME", downloadInfo.getPackageName());
		param.put("TYPE", args[1]);
		// A non-null installed app sends ALLOW_DELTA 1, its version code and the MD5 of its
		// installed APK. A null app sends ALLOW_DELTA 0 and no version data.
		InstalledAppInfo filterInfo = (InstalledAppInfo) args[2];
		AppManager aMng = AppManager.getInstance(context);
		if (filterInfo != null) {
			allowDelta = true;
			param.put("ALLOW_DELTA", 1);
			param.put("INSTALLED_VER_CODE", filterInfo.getVersionCode());
			param.put("APK_MD5", aMng.getApkMd5(filterInfo.getPackageName()));
		} else {
			allowDelta = false;
			param.put("ALLOW_DELTA", 0);
		}
		param.put("SRC_POSITION", args[3]);
		// Items from args[4] onward are optional and positional. Each one is sent only when the
		// array is long enough, so a caller must fill every earlier slot to reach a later one. For
		// example, a length of 11 sends up to RANK_TAB_ID but not IS_TASK.
		if(args.length > 4) {
			if (args[4] instanceof Integer) {
				int reqAppInfo = (Integer) args[4];
				appInfoRequested = reqAppInfo == 1;
				param.put("REQ_APP_INFO", reqAppInfo);
			}
			if(args.length > 5) {
				param.put("ACTIVITY_ID", args[5]);
			}
			if(args.length > 6) {
				param.put("FILE_TYPE", args[6]);
			}
			if(args.length > 7) {
				param.put("TAG_ID", args[7]);
			}
			if(args.length > 8) {
				param.put("CATE_ID", args[8]);
			}
			if(args.length > 9) {
				param.put("NO_FLOW", args[9]);
			}
			if(args.length > 10) {
				Logger.info("ReqDownloadProtocol RANK_TAB_ID:"+args[10]);
				param.put("RANK_TAB_ID", args[10]);
			}
			if(args.length > 11) {
				param.put("IS_TASK", args[11]);
			}
		}

		param.put("NATIVE_LOADED", BSDiff.isNativeLoaded() ? 1 : 0);
		return param;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] args) throws JSONException {
		// Any status other than 200 leaves the DownloadInfo untouched and is returned as it is.
		if (statusCode == 200) {
			if (appInfoRequested) {
				DownloadInfo downloadInfo = (DownloadInfo) args[0];

				JSONArray appInfo = response.optJSONArray("APP_INFO");
				// APP_INFO is a positional array. Index 0 is written back through
				// setBytesDownloaded, 1 to 6 fill names and versions, 7 is not read, and 8 holds
				// the version range. A missing or empty array keeps the values the caller already
				// set.
				if (appInfo != null && appInfo.length() > 0) {
					downloadInfo.setBytesDownloaded(appInfo.getLong(0));
					downloadInfo.setPackageName2(appInfo.optString(1));
					downloadInfo.setAppName(appInfo.optString(2));
					downloadInfo.setPackageName(appInfo.optString(3));
					downloadInfo.setVersionName2(appInfo.optString(4));
					downloadInfo.setVersionCode(appInfo.optInt(5));
					downloadInfo.setVersionName(appInfo.optString(6, ""));
					AppListRequest2.parseVersionRange(appInfo.optString(8), downloadInfo);
				}

				downloadInfo.setResumeSupported(response.optInt("IS_DELTA") == 1);
				downloadInfo.setReferer(response.optString("INTEGRATE_URL"));

				String multipartList = response.optString("MULTIPART_URL");
				if (!StringUtils.isEmpty(multipartList)) {
					JSONArray multipartArray = new JSONArray(multipartList);
					String urls[] = new String[multipartArray.length()];
					for (int i = 0 ; i < multipartArray.length(); i++) {
						urls[i] = multipartArray.optString(i);
					}
				}
				downloadInfo.setFileSize(response.optLong("TOTAL_SIZE"));
				// DELTA_SIZE and TARGET_MD5 are read only when IS_DELTA was 1, so a full download
				// keeps whatever total size and hash the info already held.
				if (downloadInfo.isResumeSupported()) {
					downloadInfo.setTotalSize(response.optInt("DELTA_SIZE"));
					downloadInfo.setFileHash(response.optString("TARGET_MD5"));
				}

				// The row is matched on aid equal to getBytesDownloaded. After APP_INFO index 0
				// has overwritten that value, it decides which row is updated and which download
				// is auto installed.
				DownloadDao2.getInstance(context).
						updateWhere(downloadInfo, "aid=" + downloadInfo.getBytesDownloaded());
				DownloadManager2.getInstance(context).autoInstall(downloadInfo.getBytesDownloaded());
			}
			else {
				DownloadInfo downloadInfo = (DownloadInfo) args[0];
				downloadInfo.setResumeSupported(response.optInt("IS_DELTA") == 1);
				// A delta answer to a request sent with ALLOW_DELTA 0 is only logged. Resume
				// support still stays set on the info.
				if (!allowDelta && downloadInfo.isResumeSupported())
					Logger.error("[" + downloadInfo.getBytesDownloaded() + "] " + downloadInfo.getPackageName()
							+ " got delta download info while we don't allow delta download");

				downloadInfo.setReferer(response.optString("INTEGRATE_URL"));
				downloadInfo.setFileSize(response.optLong("TOTAL_SIZE"));
				if (downloadInfo.isResumeSupported()) {
					downloadInfo.setTotalSize(response.optInt("DELTA_SIZE"));
					downloadInfo.setFileHash(response.optString("TARGET_MD5"));
				}

			}
		}

		return statusCode;
	}
}
