/*
 * Fetches pop-up banners, saves the raw reply in AppPrefs and turns it into LaunchRecord2 items.
 * parseResponse first empties the caller's list. On a 200 reply it stores the timestamp and the
 * whole reply before decoding; in every other case it clears the stored banner. parseBannerList is
 * static and takes a JSONObject, so the same decoding can run on a reply saved in AppPrefs.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.LaunchBaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopBannerRequest extends CachedRequest {
    public PopBannerRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "POP_BANNER";
    }

    @Override
    protected int getVersion() {
        return 2;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject toReturn,
            Object[] requestArgs) {
        return toReturn;
    }

    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args) {
        // args[0] is cast without a type check. A null list skips decoding and also clears the
        // stored banner.
        List<LaunchRecord2> results = (List<LaunchRecord2>)args[0];
        if(results!=null) {
            results.clear();
        }
        if(response!=null&&code==200&&results!=null) {
            AppPrefs.getInstance(context).setPopBannerTimestamp(response.optLong("TIMESTAMP"));
            AppPrefs.getInstance(context).setPopBanner(response);
            parseBannerList(response, results);
        } else {
            AppPrefs.getInstance(context).setPopBanner((JSONObject)null);
        }
        return code;
    }

    public static int parseBannerList(JSONObject response, List<LaunchRecord2> results) {
        // Returns the reply's CODE field, which is 0 when absent, and appends to results without
        // clearing it.
        int code = response.optInt("CODE");
        JSONArray dataList = response.optJSONArray("DATA");
        int size = dataList==null?0:dataList.length();
        for(int i=0; i<size; i++) {
            JSONObject jsonObject = dataList.optJSONObject(i);
            JSONObject jumpObj = jsonObject.optJSONObject("JUMP_DEFINE");
            LaunchBaseInfo launchBaseInfo = LaunchRouter.getInstance().parseLaunchInfo(jumpObj);
            // A banner is skipped when canLaunchInfo returns true for its jump target, so only
            // entries for which that check fails reach the list.
            if(LaunchRouter.getInstance().canLaunchInfo(MarketApplication.getInstance(), launchBaseInfo))
                continue;

            LaunchRecord2 record = new LaunchRecord2();
            record.setKey(jsonObject.optString("BANNERID"));
            record.setTitle(jsonObject.optString("GIFURL"));
            try {
                // BANNER_TYPE is 1-based and defaults to 1, so 1 maps to AdType.values()[0]. A
                // value of 0 or one past the end throws, and the type falls back to PopType.
                record.setType(AdType.values()[jsonObject.optInt("BANNER_TYPE", 1)-1]);
            } catch (Exception ex) {
                record.setType(AdType.PopType);
            }
            try {
                // IMAGE_TYPE uses the same 1-based lookup into RenderMode and falls back to
                // StaticType when it is out of range.
                record.setMode(RenderMode.values()[jsonObject.optInt("IMAGE_TYPE", 1)-1]);
            } catch (Exception ex) {
                record.setMode(RenderMode.StaticType);
            }
            record.setIndex(jsonObject.optInt("DISPLAY_FLG"));
            record.setCount(jsonObject.optInt("POS_SHOW"));
            // GIFENDTIME is in seconds and is scaled to milliseconds; for example 1700 becomes
            // 1700000.
            record.setTimestamp(jsonObject.optLong("GIFENDTIME")*1000);
            record.setBaseInfo(launchBaseInfo);
            results.add(record);
        }
        return code;
    }
}
