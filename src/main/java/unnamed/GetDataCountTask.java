package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 获取收藏、游戏档案、礼包的数量。
 */
public class GetDataCountTask extends CachedRequest {

    public GetDataCountTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_DATA_CNT";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected boolean useCache() {
        return true;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) {
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
        // params[0] must be an int array of length at least 3, filled with favorites, recent games
        // and gifts in that order. Missing fields become 0.
        int[] dc = (int[]) params[0];
        dc[0] = object.optInt("FAV");
        dc[1] = object.optInt("RECENT_GAME");
        dc[2] = object.optInt("GIFT");
        return responseCode;
    }

    @Override
    protected String buildKey(Object... params) {
        return getKey();
    }
}
