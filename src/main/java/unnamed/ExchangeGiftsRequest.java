/*
 * Pages through exchangeable gifts. The body carries the gift source, page and page size, and each
 * element of the response's data array becomes a BaseConfig appended to the caller's list. While
 * parsing, it gathers the ids of gifts with status 2 that have no entry yet in TaskPointManager's
 * extra data. One ExchangeGiftSyncTask for the whole batch is then handed to SerialTaskExecutor.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGiftsRequest extends ServiceRequest {
    public ExchangeGiftsRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "exchangegifts/getExchangeGifts";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects)
            throws JSONException {
        // With fewer than three arguments, the body goes out without the paging fields.
        if (objects.length >= 3) {
            json.put("giftFrom", objects[0]);
            json.put("page", objects[1]);
            json.put("pageSize", objects[2]);
        }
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
            List<BaseConfig> giftConfigs = (List<BaseConfig>) objects[0];
            // The optional second response argument is a clear-first flag. The list is emptied
            // only when the flag is true and the status is 200, so a failed refresh keeps the
            // gifts already loaded.
            if (objects.length > 1) {
                if (((Boolean) objects[1]).booleanValue()
                        && statusCode == 200) {
                    giftConfigs.clear();
                }
            }
            JSONArray dataArray = json.optJSONArray("data");
            // A missing data array counts as zero items, leaving the list as it was apart from any
            // clearing above.
            int len = dataArray != null ? dataArray.length() : 0;
            JSONArray giftArray = new JSONArray();
            for (int i = 0; i < len; i++) {
                JSONObject dataObj = dataArray.optJSONObject(i);
                BaseConfig gift = new BaseConfig();
                gift.setPrId(dataObj.optLong("giftId"));
                gift.setPrType(dataObj.optInt("giftType"));
                gift.setPrFrom(dataObj.optInt("giftFrom"));
                gift.setPrName(dataObj.optString("giftName"));
                gift.setPrImgUrl(dataObj.optString("giftImage"));
                gift.setPrRemark(dataObj.optString("remark"));
                gift.setUseWay(dataObj.optString("useWay"));
                gift.setUseRange(dataObj.optString("useRange"));
                gift.setCreateTime(dataObj.optString("createTime"));
                gift.setUsageTime(dataObj.optString("usageTime"));
                gift.setSoftPkgName(dataObj.optString("softPack"));
                gift.setPrQty(dataObj.optString("giftQty"));
                gift.setPrValue(dataObj.optInt("giftValue"));
                gift.setEnabled(dataObj.optBoolean("more"));
                giftConfigs.add(gift);
                // Ids already present in the extra-data map are skipped, so only gifts not yet
                // looked up are queued.
                if (gift.getStatus() == 2
                        && TaskPointManager.getInstance().getExtraData()
                                .get(gift.getPrId()) == null) {
                    giftArray.put(gift.getPrId());
                }
            }
            // No task is queued when nothing matched. All matches go out as one batch rather than
            // one task per gift.
            if (giftArray.length() > 0) {
                SerialTaskExecutor.execute(new ExchangeGiftSyncTask(this,
                        giftArray));
            }
        }
        return statusCode;
    }
}
