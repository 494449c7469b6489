/*
 * Performs a signed draw with an empty extra body and copies the result into a PrizeUserDataInfo.
 * Gift identity, current points and send status come from data, and card details come from its
 * nested giftDetail object.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class UserDrawGiftRequest extends ServiceRequest {
    public UserDrawGiftRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "userdraw/userDrawGift";
    }

    @Override
    protected boolean isSigned() {
        return true;
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) {
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) {
        // The status code is not checked, so a non-200 reply that has a data object still fills
        // the target.
        if (json != null && objects != null && objects.length > 0) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null) {
                // Cast without a type check: the first response argument has to be a
                // PrizeUserDataInfo, or this throws ClassCastException.
                PrizeUserDataInfo userData = (PrizeUserDataInfo) objects[0];
                userData.setPrId(dataObj.optLong("giftId"));
                userData.setPrType(dataObj.optInt("giftType"));
                userData.setCurPoints(dataObj.optLong("curPoints"));
                userData.setUserGiftId(dataObj.optLong("userGiftId"));
                userData.setPrName(dataObj.optString("giftName"));
                userData.setPrImgUrl(dataObj.optString("giftImage"));
                userData.setSendStatus(dataObj.optInt("sendStatus"));
                JSONObject giftObj = dataObj.optJSONObject("giftDetail");
                // When giftDetail is absent, the card fields are left as they were.
                if (giftObj != null) {
                    userData.setCardNo(giftObj.optString("cardNo"));
                    userData.setSecrets(giftObj.optString("secrects"));
                    userData.setStartDate(giftObj.optString("startDate"));
                    userData.setEndDate(giftObj.optString("endDate"));
                    userData.setSoftPkgName(giftObj.optString("softPack"));
                    userData.setCardValue(giftObj.optInt("cardValue"));
                    // points from the detail becomes the received points, kept separate from
                    // curPoints above.
                    userData.setReceivedPoints(giftObj.optInt("points"));
                }
            }
        }
        return statusCode;
    }
}
