package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取活动详情。
 */
public class GetActionDetailTask extends CachedRequest {

    public GetActionDetailTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_ACTION_DETAIL";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params)
            throws JSONException {
        json.put("ACTIONID", params[0]);
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object,
                                Object[] params) {
        // params[0] is a LaunchRecord used as a holder, and object must not be null. ACTION_TITLE
        // and ACTION_URL are copied only when ACTION_LIST_TITLE is empty.
        LaunchRecord info = (LaunchRecord) params[0];
        info.setPackageName(object.optString("ACTION_LIST_TITLE"));
        if (StringUtils.isEmpty(info.getPackageName())) {
            info.setTitle(object.optString("ACTION_TITLE"));
            info.setVersionName(object.optString("ACTION_URL"));
        }
        return responseCode;
    }

}
