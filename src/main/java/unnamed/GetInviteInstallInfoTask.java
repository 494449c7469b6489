package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class GetInviteInstallInfoTask extends CachedRequest {

    public GetInviteInstallInfoTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_INVITE_INSTALL_INFO";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) {
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
        // Any non-null body overwrites all three prefs whatever the response code. Missing fields
        // store 0 or an empty string.
        if (object != null) {
            AppPrefs prefs = AppPrefs.getInstance(context);
            prefs.setInviteInstallInfoTimestamp(object.optLong("TIMESTAMP"));
            prefs.setInviteInstallQrUrl(object.optString("URL_QRCODE"));
            prefs.setInviteInstallSmsUrl(object.optString("URL_SMS_SHARE"));
        }

        return responseCode;
    }
}
