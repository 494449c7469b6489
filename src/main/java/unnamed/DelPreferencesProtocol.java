/*
 * Builds a version 2 DEL_PREFERENCES request that carries two JSON arrays under ID and PKGS. It
 * returns the HTTP status unchanged and reads nothing from the response body.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelPreferencesProtocol extends CachedRequest {

    public DelPreferencesProtocol(Context mCtx) {
        super(mCtx);
    }

    @Override
    public String getKey() {
        return "DEL_PREFERENCES";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args) throws JSONException {
        // Both args[0] and args[1] must be JSONArray instances. Any other type throws
        // ClassCastException, and a shorter array throws ArrayIndexOutOfBoundsException.
        JSONArray aidArray = (JSONArray) args[0];
        param.put("ID", aidArray);
        JSONArray pkgArray = (JSONArray) args[1];
        param.put("PKGS", pkgArray);
        return param;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject response, Object[] args) {
        return statusCode;
    }

    @Override
    protected int getVersion() {
        return 2;
    }

}
