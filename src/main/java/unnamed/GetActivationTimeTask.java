package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivationTimeTask extends CachedRequest {

    public GetActivationTimeTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_ACTIVATION_TIME";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) throws JSONException {

        AppPrefs prefs = AppPrefs.getInstance(context);

        // REQ_ATC_TMS is asked for only while the stored activation time is still 0.
        if (prefs.getActTms() == 0) {
            json.put("REQ_ATC_TMS", 1);
        }

        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
        if (object != null) {
            // Only a positive ATC_TMS is saved, so a missing or zero value never overwrites a
            // stored time.
            if (object.optLong("ATC_TMS", 0) > 0) {
                AppPrefs prefs = null;
                prefs = AppPrefs.getInstance(context);
                prefs.setActTms(object.optLong("ATC_TMS"));
            }
        }

        return responseCode;
    }
}
