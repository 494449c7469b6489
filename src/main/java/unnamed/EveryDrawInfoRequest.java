/*
 * Fetches draw information with an empty extra body and copies the response's data object into a
 * LotteryInfo passed as the first response argument.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class EveryDrawInfoRequest extends ServiceRequest {
    public EveryDrawInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "userdraw/getEveryDrawInfo";
    }

    @Override
    protected String[] getFields() {
        return new String[] { "payPoints", "giftDesc",
                "remark", "display" };
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) {
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) {
        if (json != null && objects != null && objects.length > 0) {
            JSONObject dataObj = json.optJSONObject("data");
            // Any other kind of first argument, or a missing data object, leaves the target
            // untouched; the status code is returned either way.
            if (objects[0] instanceof LotteryInfo && dataObj != null) {
                LotteryInfo lotteryInfo = (LotteryInfo) objects[0];
                lotteryInfo.setGiftDesc(dataObj.optString("giftDesc"));
                lotteryInfo.setPoints(dataObj
                        .optInt("payPoints"));
                String msg = dataObj.optString("remark");
                if (!StringUtils.isEmpty(msg)) {
                    // The longer phrase is replaced before its two-character prefix. In the other
                    // order, replacing the prefix first would split the longer phrase and leave
                    // its trailing characters behind.
                    msg = msg.replace("示例商店", "安卓游戏").replace("示例", "安卓游戏");
                }
                lotteryInfo.setRemark(msg);
                lotteryInfo.setDisplay(dataObj
                        .optBoolean("display"));
            }
        }
        return statusCode;
    }
}
