/*
 * Requests a gift by id and writes the server's answer into a GiftInfo supplied by the caller.
 * requestArgs is the gift id, an Integer first-request flag and a passthrough value. The response
 * args are the GiftInfo and an optional TaskSyncInfo. addRequestParams saves the flag in a field
 * that parseResponse reads later, so both calls must run on the same instance, with the request
 * built first.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGiftRequest extends CachedRequest {

    public GetGiftRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_GIFT";
    }

    /**
     * Holds requestArgs[1]; only when it is 1 does parseResponse copy REQUEST_COUNT into the
     * GiftInfo.
     */
    private int isFirstRequest;

    @Override
    protected int getVersion() {
        return 4;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject toReturn, Object[] requestArgs) throws JSONException {
        toReturn.put("GIFT_ID", requestArgs[0]);
        // The cast requires an Integer; any other type throws ClassCastException before the
        // request is built.
        isFirstRequest= (Integer) requestArgs[1];
        toReturn.put("IS_FIRST_REQUEST", requestArgs[1]);
        
        toReturn.put("PASSTHROUGH", requestArgs[2]);
        return toReturn;
    }

    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args) {
        if (response != null && args != null && args.length >= 1) {
            GiftInfo giftInfo = (GiftInfo)args[0];
            if(giftInfo!=null) {
                giftInfo.setResultCode(response.optInt("IS_SUCESSFUL"));
                // IS_SUCESSFUL 1 gives obtain state 1, 0 gives 0 and any other value gives 2. Only
                // the success case parses DATA_PASSTHROUGH into the TaskSyncInfo.
                if(giftInfo.getResultCode()==1) {
                    giftInfo.setObtainState(1);
                    JSONObject taskSyncInfoJson = response.optJSONObject("DATA_PASSTHROUGH");
                    if(args.length>1 && taskSyncInfoJson!=null && args[1] instanceof TaskSyncInfo) {
                        TaskSyncInfo taskSyncInfo = (TaskSyncInfo)args[1];
                        taskSyncInfo.parseFromJson(taskSyncInfoJson);
                    }
                } else if(giftInfo.getResultCode()==0){
                    giftInfo.setObtainState(0);
                } else {
                    giftInfo.setObtainState(2);
                }
                long obtainTime = response.optLong("OBTAIN_TIME");
                // A missing or non-positive OBTAIN_TIME falls back to the device clock in
                // milliseconds.
                if(obtainTime>0) {
                    giftInfo.setTime(obtainTime);
                } else {
                    giftInfo.setTime(System.currentTimeMillis());
                }
                giftInfo.setKey(response.optString("GAME_KEY"));
                giftInfo.setState(response.optString("STATE"));
                if(isFirstRequest==1) {
                    giftInfo.setRequestCount(response.optInt("REQUEST_COUNT"));
                }
                giftInfo.setRequestInterval(response.optInt("REQUEST_INTERVAL"));
                // This overwrites the obtain state chosen from IS_SUCESSFUL above, so IS_OBTAIN
                // decides the final value, and a reply without it leaves 0.
                giftInfo.setObtainState(response.optInt("IS_OBTAIN"));
                giftInfo.setSurplus(response.optString("SURPLUS"));
            }
        }
        return code;
    }
}
