/*
 * Pages through the user's points history, turning each element of the data array into a
 * PointDetailInfo appended to the caller's list.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPointsDetailRequest extends ServiceRequest {
    public UserPointsDetailRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "exchangegifts/getUserPointsDetail";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects)
            throws JSONException {
        // Unlike the other paged requests there is no length check here, so both page and page
        // size must be supplied.
        json.put("page", objects[0]);
        json.put("pageSize", objects[1]);
        return json;
    }

    @Override
    protected ResponseType getResponseType() {
        return ResponseType.JSONARRAY;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) {
        if (json != null && objects != null && objects.length > 0) {
            @SuppressWarnings("unchecked")
            List<PointDetailInfo> logs = (List<PointDetailInfo>) objects[0];
            JSONArray dataArray = json.optJSONArray("data");
            // No data array means nothing is added. Entries are appended after any already in the
            // list, which is never cleared here.
            int len = dataArray != null ? dataArray.length() : 0;
            for (int i = 0; i < len; i++) {
                JSONObject dataObj = dataArray.optJSONObject(i);
                PointDetailInfo log = new PointDetailInfo();
                log.setPointDesc(dataObj.optString("desc"));
                log.setPointDoneTime(dataObj.optString("logTime"));
                log.setPointCount(dataObj.optInt("point"));
                // flag is stored as the plus flag, alongside point as the amount and logTime as
                // the time.
                log.setPlusFlag(dataObj.optInt("flag"));
                logs.add(log);
            }
        }
        return statusCode;
    }
}
