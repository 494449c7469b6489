/*
 * Pass-through request keyed GET_UNLOGIN_USERINFO that adds SESSION_DATA to the parameters the
 * base class builds. request just runs execute and returns its code.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user-center data of a device without a signed-in user in one main API call: the service
 * requests given as response args (gifts to redeem, lottery info, tasks) are carried through and
 * each gets its reply.
 */
public class UnloginUserInfoRequest extends PassThroughRequest {

    private Object sessionData;

    public UnloginUserInfoRequest(Context context) {
        super(context);
    }

    /**
     * The analytics session sent along with the call.
     */
    public void setSessionData(Object sessionData) {
        // Set this before request. Otherwise SESSION_DATA is put with a null value, which makes
        // JSONObject.put remove the key.
        this.sessionData = sessionData;
    }

    @Override
    public String getKey() {
        return "GET_UNLOGIN_USERINFO";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
        // The base parameters go in first and the session after, so SESSION_DATA replaces any
        // entry of the same name from the base class.
        json = super.addRequestParams(json, args);
        json.put("SESSION_DATA", sessionData);
        return json;
    }

    public int request() {
        return execute();
    }
}
