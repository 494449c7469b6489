/*
 * Pages through the user's own gifts. The body carries page and page size, and each element of the
 * data array becomes a NamedInfo, with card details from its nested giftObject, appended to the
 * caller's list.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGiftsRequest extends ServiceRequest {
    public UserGiftsRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "userGift/getUserGifts";
    }

    @Override
    protected ResponseType getResponseType() {
        return ResponseType.JSONARRAY;
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects)
            throws JSONException {
        // The paging fields are sent only when both are given.
        if (objects.length >= 2) {
            json.put("page", objects[0]);
            json.put("pageSize", objects[1]);
        }
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) {
        // Parsing does not depend on the status code, and this method never clears the list, so a
        // reload has to start from an empty list.
        if (json != null && objects != null && objects.length > 0) {
            @SuppressWarnings("unchecked")
            List<NamedInfo> gifts = (List<NamedInfo>) objects[0];
            JSONArray dataArray = json.optJSONArray("data");
            int len = dataArray != null ? dataArray.length() : 0;
            for (int i = 0; i < len; i++) {
                JSONObject giftObj = dataArray.optJSONObject(i);
                NamedInfo gift = new NamedInfo();
                gift.setPrId(giftObj.optLong("giftId"));
                gift.setPrType(giftObj.optInt("giftType"));
                gift.setPrFrom(giftObj.optInt("giftFrom"));
                gift.setPrName(giftObj.optString("giftName"));
                gift.setPrImgUrl(giftObj.optString("giftImage"));
                gift.setTelephone(giftObj.optString("telephone"));
                // drawTime is stored as the send time.
                gift.setSendTime(giftObj.optString("drawTime"));
                gift.setUserGiftId(giftObj.optLong("userGiftId"));
                gift.setStatus(giftObj.optInt("status"));
                gift.setSendStatus(giftObj.optInt("sendStatus"));
                JSONObject detailObj = giftObj.optJSONObject("giftObject");
                // Without giftObject, the card fields stay as NamedInfo left them.
                if (detailObj != null) {
                    gift.setCardNo(detailObj.optString("cardNo"));
                    gift.setSecrets(detailObj.optString("secrects"));
                    gift.setStartDate(detailObj.optString("startDate"));
                    gift.setEndDate(detailObj.optString("endDate"));
                    gift.setSoftPkgName(detailObj.optString("softPack"));
                    gift.setCardValue(detailObj.optInt("cardValue"));
                }
                gifts.add(gift);
            }
        }
        return statusCode;
    }
}
