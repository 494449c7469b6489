/*
 * Sends a server id and an Integer state as NEW_SERVER_ID and NEW_SERVER_STATE. parseResponse then
 * appends the reply's SERVER_STATE string to the StringBuffer passed as args[0].
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NewServerAlarmRequest extends CachedRequest {
    public NewServerAlarmRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "NEW_SERVER_ALARM";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject toReturn,
            Object[] requestArgs) throws JSONException {
        String serverid = (String) requestArgs[0];
        Integer state = (Integer) requestArgs[1];
        toReturn.put("NEW_SERVER_ID", serverid);
        toReturn.put("NEW_SERVER_STATE", state);
        return toReturn;
    }

    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args)
            throws JSONException {
        if (response != null) {
            // The buffer is appended to, not reset, and getString throws JSONException when
            // SERVER_STATE is absent from a non-null reply.
            StringBuffer sb = (StringBuffer) args[0];
            String state = response.getString("SERVER_STATE");
            sb.append(state);
        }
        return code;
    }
}
