/*
 * Posts the auto-install switch value from requestArgs[0] under SWITCH and returns the status code
 * without reading the reply body.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAutoInstallSwitchRequest extends CachedRequest {

    public PostAutoInstallSwitchRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "POST_AUTO_INSTALL_SWITCH";
    }
    
    @Override
    protected JSONObject addRequestParams(JSONObject toReturn,
            Object[] requestArgs) throws JSONException {
        // The value is put as given, so its JSON type follows the type of the caller's argument.
        toReturn.put("SWITCH", requestArgs[0]);
        return toReturn;
    }

    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args) {
        return code;
    }


}
