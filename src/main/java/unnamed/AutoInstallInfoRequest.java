/*
 * Asks the server for silent-install hint data without extra parameters. On 200 it stores the step
 * text, the system installer package name and the timestamp in AppPrefs.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 获取静默安装提示文本的API调用
 * 
 */
public class AutoInstallInfoRequest extends CachedRequest {

	public AutoInstallInfoRequest(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "AUTO_INSTALL_INFO";
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] args) {
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] args) {
		// Absent keys are stored as "" or 0L because optString and optLong are used. Any other
		// result code leaves the stored values as they were.
		if (resultCode == 200) {
			AppPrefs.getInstance(context).setAutoInstallNoteText(json.optString("AUTO_INSTALL_STEP_TEXT"));
			AppPrefs.getInstance(context).setAutoInstallPackageName(json.optString("SYSTEM_INSTALL_PACKAGE_NAME"));
			AppPrefs.getInstance(context).setAutoInstallTimestamp(json.optLong("TIMESTAMP"));
		}

		return resultCode;
	}

}
