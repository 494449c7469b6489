/*
 * A login request built on CachedRequest. addRequestParams puts args[0] and args[1] into the JSON,
 * along with the channel, the version code and device fields. parseResponse stores the returned
 * session and user values in AppPrefs. It also keeps the browser folder list in a static field,
 * which getBrowserDownloadPath reads.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.priravan.market.app.MarketApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Market login (LOGIN): sends the stored land token and user session with the device fields and
 * takes a new session. The reply's SID is the session of every later request; LAND is the
 * signed-in user's login name and comes back empty without one; BROWSER_DOWNLOAD_PATH lists the
 * browsers' download folders.
 */
public class LoginRequest extends CachedRequest {

    /**
     * Static and volatile: shared by all instances, written by parseResponse and readable from any
     * thread.
     */
    private static volatile JSONArray browserDownloadPath;

    /**
     * request is the request that needs the new session, or null; the login is recorded under its
     * path.
     */
    public LoginRequest(Context context, CachedRequest request) {
        super(context);
        if (request != null) {
            setPath(request.getPath());
        }
    }

    @Override
    public String getKey() {
        return "LOGIN";
    }

    /**
     * A refused login is returned as is; reauthenticating the login itself would never end.
     */
    @Override
    public boolean allowRetry() {
        return false;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
        // Missing values are sent as empty text rather than left out, because org.json's put with
        // a null value removes the key. args must hold at least two elements.
        json.put("LAND", args[0] == null ? "" : args[0]);
        json.put("UC_SID", args[1] == null ? "" : args[1]);
        json.put("CHANNEL", MarketApplication.getAppChannel());
        json.put("VERSION_CODE", MarketApplication.getVersionCode());
        json.put("DEVICE_ID", DeviceInfo.getDeviceId(context));
        json.put("IMEI", DeviceInfo.getImei(context));
        json.put("IMSI", DeviceInfo.getImsi(context));
        json.put("MAC", DeviceInfo.getMacAddress(context));
        json.put("SUPPLIER", getSupplierCode());
        json.put("MODEL", getModelNumber());
        json.put("RESOLUTION", DeviceInfo.getResolution(context));
        json.put("FIRMWARE", getFirmwareVersion());
        json.put("SDK", DeviceInfo.getSdkVersion());
        json.put("ABI", DeviceInfo.getAbi());
        json.put("NET_TYPE", AccountService.getNetworkType(context));
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] args) throws JSONException {
        // Any other status, or a null body, leaves the stored values untouched.
        if (statusCode == 200 && json != null) {
            AppPrefs prefs = AppPrefs.getInstance(context);
            // getString throws JSONException when SID is missing, so a 200 without SID fails the
            // parse. optString stores an absent LAND as empty text, which replaces the earlier
            // token.
            prefs.setSid(json.getString("SID"));
            prefs.setLandToken(json.optString("LAND"));
            // The three UC_ fields are replaced together only when UC_PID is present; a reply
            // without it keeps the earlier values.
            if (json.has("UC_PID")) {
                prefs.setUcPid(json.optString("UC_PID"));
                prefs.setUcNick(json.optString("UC_NICK"));
                prefs.setUcBindTel(json.optString("UC_BIND_TEL"));
            }
            JSONArray paths = json.optJSONArray("BROWSER_DOWNLOAD_PATH");
            // An absent array keeps the last known folders instead of clearing them.
            if (paths != null) {
                browserDownloadPath = paths;
            }
        }
        // The status is returned unchanged on every path.
        return statusCode;
    }

    /**
     * These strings from android.os.Build are sent as SUPPLIER, MODEL and FIRMWARE.
     */
    public static String getSupplierCode() {
        return Build.MANUFACTURER;
    }

    public static String getModelNumber() {
        return Build.MODEL;
    }

    public static String getFirmwareVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * From the last successful login, or null before one.
     */
    public static JSONArray getBrowserDownloadPath() {
        return browserDownloadPath;
    }
}
