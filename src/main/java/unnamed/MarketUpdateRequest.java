/*
 * Built on CachedRequest with the key MARKET_UPDATE. parseResponse writes into the caller's
 * MarketUpdateInfo rather than returning an object. A caller therefore checks the returned code
 * first, and reads that object only on 200.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.MarketUpdateInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether a newer version of the market itself is out. Sends the market's package, its
 * version code and, when given, the channel asked about. A 200 with DATA fills the
 * MarketUpdateInfo passed as response argument: DATA is a positional app array as in
 * AppListRequest2, with FORCE_UPDATE (1 or 0), UPDATE_NOTE and CLIENT_SIGNATURES beside it.
 * Without an update the server answers 204.
 */
public class MarketUpdateRequest extends CachedRequest {

    private final String channel;

    public MarketUpdateRequest(Context context, String channel) {
        super(context);
        this.channel = channel;
    }

    @Override
    public String getKey() {
        return "MARKET_UPDATE";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException {
        json.put("PACKAGE_NAME", context.getPackageName());
        json.put("VERSION_CODE", MarketApplication.getVersionCode());
        // A null channel leaves CHANNEL out of the request altogether.
        if (channel != null) {
            json.put("CHANNEL", channel);
        }
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] responseArgs) throws JSONException {
        // Errors and empty bodies return the status unchanged and leave the info object untouched.
        if (statusCode != 200 || json == null) {
            return statusCode;
        }
        JSONArray data = json.optJSONArray("DATA");
        // A 200 with a missing or empty DATA is reported as 204, the same code as having no
        // update.
        if (data == null || data.length() == 0) {
            return 204;
        }
        // responseArgs[0] must be a MarketUpdateInfo; anything else throws ClassCastException.
        MarketUpdateInfo info = (MarketUpdateInfo) responseArgs[0];
        AppListRequest2.fillBasicFields(data, info);
        // optInt gives 0 for an absent key, so only an explicit 1 forces the update.
        info.setForceUpdate(json.optInt("FORCE_UPDATE") == 1);
        info.setUpdateNote(json.optString("UPDATE_NOTE"));
        // CLIENT_SIGNATURES is stored through setAppDescription.
        info.setAppDescription(json.optString("CLIENT_SIGNATURES"));
        return statusCode;
    }
}
