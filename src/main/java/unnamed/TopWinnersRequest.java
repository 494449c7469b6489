/*
 * Loads the list of recent prize winners with an empty extra body. Each element of the response's
 * data array becomes a PrizeUserNameInfo appended to the caller's list.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopWinnersRequest extends ServiceRequest {
    public TopWinnersRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "userdraw/getTopWinners";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) {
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
            List<PrizeUserNameInfo> userNames = (List<PrizeUserNameInfo>) objects[0];
            // The second response argument is a clear-first flag. The list is emptied only when
            // the flag is true and the status is 200, so a failed refresh keeps the old entries.
            if (objects.length > 1) {
                if (((Boolean) objects[1]).booleanValue()
                        && statusCode == 200) {
                    userNames.clear();
                }
            }
            JSONArray dataArray = json.optJSONArray("data");
            // No data array means zero items are added.
            int len = dataArray != null ? dataArray.length() : 0;
            for (int i = 0; i < len; i++) {
                JSONObject dataObj = dataArray.optJSONObject(i);
                PrizeUserNameInfo userName = new PrizeUserNameInfo();
                userName.setPrId(dataObj.optLong("giftId"));
                userName.setPrType(dataObj.optInt("giftType"));
                userName.setPrName(dataObj.optString("giftName"));
                userName.setUserName(dataObj.optString("userName"));
                userName.setDrawTime(dataObj.optString("drawTime"));
                userNames.add(userName);
            }
        }
        return statusCode;
    }
}
