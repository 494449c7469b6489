/*
 * Exchanges a gift for the user by sending the gift and its quantity. On success it copies the
 * reply into a PrizeUserDataInfo, including card details from the nested giftObject.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UserExchangeGiftRequest extends ServiceRequest {
    public UserExchangeGiftRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "exchangegifts/userExchangeGift";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects)
            throws JSONException {
        // With fewer than two arguments, the body is sent without the gift fields.
        if (objects.length >= 2) {
            json.put("gift", objects[0]);
            json.put("giftQty", objects[1]);
        }
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) {
        // Unlike the draw request, parsing happens only on status 200; any other status leaves the
        // target untouched.
        if (statusCode == 200 && json != null && objects != null
                && objects.length > 0) {
            JSONObject dataObj = json.optJSONObject("data");
            if (objects[0] instanceof PrizeUserDataInfo && dataObj != null) {
                PrizeUserDataInfo userData = (PrizeUserDataInfo) objects[0];
                userData.setPrId(dataObj.optLong("giftId"));
                userData.setPrType(dataObj.optInt("giftType"));
                userData.setPrName(dataObj.optString("giftName"));
                userData.setUserGiftId(dataObj.optLong("userGiftId"));
                userData.setPrImgUrl(dataObj.optString("giftImage"));
                userData.setSendStatus(dataObj.optInt("sendStatus"));
                // notUsedQty is stored as a string through setCode, and more is stored through
                // setEnabled.
                userData.setCode(dataObj.optString("notUsedQty"));
                userData.setEnabled(dataObj.optBoolean("more"));
                userData.setCurPoints(dataObj.optLong("curPoints"));
                JSONObject detailObj = dataObj.optJSONObject("giftObject");
                // An absent giftObject leaves the card data, cost and received points unchanged.
                // usePoints becomes the cost and points becomes the received amount.
                if (detailObj != null) {
                    userData.setCardNo(detailObj.optString("cardNo"));
                    userData.setSecrets(detailObj.optString("secrects"));
                    userData.setStartDate(detailObj.optString("startDate"));
                    userData.setEndDate(detailObj.optString("endDate"));
                    userData.setCardValue(detailObj.optInt("cardValue"));
                    userData.setCostPoints(detailObj.optInt("usePoints"));
                    userData.setReceivedPoints(detailObj.optInt("points"));
                    userData.setSoftPkgName(detailObj.optString("softPack"));
                }
            }
        }
        return statusCode;
    }
}
