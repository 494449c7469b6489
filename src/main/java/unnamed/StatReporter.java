/*
 * Sends one REPORT_STAT request through CachedRequest. report(int, long, long, String) only stores
 * the four arguments. report() or send() then executes the request, so the arguments must be set
 * first. The reply is reduced to its result code.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports that an app was opened from a page of the market: the report type, the app or gift id,
 * a number that goes with it (ad id or start time) and the package name. The path (session) is
 * the navigation path at the time of the click.
 */
public class StatReporter extends CachedRequest {

	public StatReporter(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "REPORT_STAT";
	}

	public StatReporter setParams(Object... params) {
		setRequestArgs(params);
		return this;
	}

	public void setSession(String session) {
		// The session is sent as the request path.
		setPath(session);
	}

	/**
	 * Sets what report() will send.
	 */
	public void report(int type, long appId, long param, String packageName) {
		setParams(Integer.valueOf(type), Long.valueOf(appId), Long.valueOf(param), packageName);
	}

	public int report() {
		return execute();
	}

	public int send() {
		return execute();
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
		// The argument positions follow report(int, long, long, String): type, id, param, package
		// name.
		json.put("TYPE", args[0]);
		json.put("ID", args[1]);
		json.put("PARAM", args[2]);
		json.put("PACKAGE_NAME", args[3]);
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] args) {
		// The response body is ignored, and the caller gets the result code unchanged.
		return resultCode;
	}
}
