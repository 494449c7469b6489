/*
 * Pass-through request keyed GET_USERCENTER_INFO that adds SESSION_DATA to the parameters the base
 * class builds. requestAll just runs execute and returns its code.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's center data in one main API call: the service requests given as response
 * args (wealth, tasks, lottery info, gifts to redeem) are carried through and each gets its reply.
 */
public class UseCenterInfoRequest extends PassThroughRequest {

    private Object sessionData;

    public UseCenterInfoRequest(Context context) {
        super(context);
    }

    /**
     * The analytics session sent along with the call.
     */
    public void setSessionData(Object sessionData) {
        // Set this before requestAll. Otherwise SESSION_DATA is put with a null value, which makes
        // JSONObject.put remove the key.
        this.sessionData = sessionData;
    }

    @Override
    public String getKey() {
        return "GET_USERCENTER_INFO";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
        // The base parameters go in first and the session after, so SESSION_DATA replaces any
        // entry of the same name from the base class.
        json = super.addRequestParams(json, args);
        json.put("SESSION_DATA", sessionData);
        return json;
    }

    /**
     * Sends the call; returns its code, and each carried request holds its own.
     */
    public int requestAll() {
        return execute();
    }
}
