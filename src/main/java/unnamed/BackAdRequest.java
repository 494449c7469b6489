/*
 * Fetches back-ad data with the cache turned off and saves a filtered copy in AppPrefs. Each DATA
 * entry's AD_CLICK is parsed by LaunchRouter, and an entry is kept only when LaunchRouter reports
 * it cannot launch it. If no entry remains, or the code is not 200, the stored back ad is set to
 * null.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.LaunchBaseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackAdRequest extends CachedRequest {

    public BackAdRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "BACK_AD";
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args){
        return json;
    }

    @Override
    protected int parseResponse(int resultCode, JSONObject json, Object[] args) throws JSONException {
        if (json == null)
        {
            return resultCode;
        } else {
            // The timestamp is saved for any non-null body, even when the result code is not 200.
            AppPrefs.getInstance(context).setGetBackAdTimestamp(json.optLong("TIMESTAMP"));
            if(resultCode==200){
                // Keeps only entries whose AD_CLICK target LaunchRouter cannot launch, packed in
                // order by keptCount.
                JSONArray newShow = new JSONArray();
                int keptCount = 0;
                JSONArray originalShows = json.optJSONArray("DATA");
                // A missing DATA array ends the loop at once, so newShow stays empty and the
                // stored ad is cleared.
                for (int i = 0; originalShows != null && i < originalShows.length(); i++){
                    JSONObject originalShow = originalShows.getJSONObject(i);
                    JSONObject adClick = originalShow.optJSONObject("AD_CLICK");
                    LaunchBaseInfo launchBaseInfo = LaunchRouter.getInstance().parseLaunchInfo(adClick);
                    if(!LaunchRouter.getInstance().canLaunchInfo(context, launchBaseInfo)){
                        newShow.put(keptCount, originalShow);
                        keptCount++;
                    }
                }
                if(newShow.length()==0){
                    AppPrefs.getInstance(context).setBackAd((JSONObject) null);
                }else{
                    // In org.json, putting null removes the key, and the filtered array then takes
                    // its place. The saved object is the server response with DATA narrowed; for
                    // example, five entries with two launchable leave three.
                    json.put("DATA", null);
                    json.put("DATA", newShow);
                    AppPrefs.getInstance(context).setBackAd(json);
                }
            }else{
                AppPrefs.getInstance(context).setBackAd((JSONObject) null);
            }
        }

        return resultCode;
    }

}
