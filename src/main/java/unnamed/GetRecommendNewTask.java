package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecommendNewTask extends AppListRequest2 {

    public GetRecommendNewTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_RECOMMEND_NEW";
    }

    @Override
    protected int getVersion() {
        return 14;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) {
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
        // Only a 200 clears and refills params[0]. Other codes leave it untouched.
        if (responseCode == 200) {
            List<AppDownloadState> list = (List<AppDownloadState>) params[0];
            list.clear();
            parseRecommendList(list, object);
        }
        return responseCode;
    }

    /**
     * Parses into a temporary list and appends only after parsing completes, so a JSONException
     * adds nothing and returns false. A KEY that differs from getKey() returns true with nothing
     * added.
     */
    private boolean parseRecommendList(List<AppDownloadState> list, JSONObject object) {
        List<AppDownloadState> others = new Vector<AppDownloadState>();
        String data;
        try {
            data = object.getString("KEY");
            if (!StringUtils.isEmpty(data) && getKey().equals(data)) {
                data = object.getString("DATA");
                if (!StringUtils.isEmpty(data)) {
                    JSONArray array = new JSONArray(data);
                    for (int k = 0, len = array.length(); k < len; ++k) {
                        others.add(parseGroupItem(array.getJSONArray(k)));
                    }
                }
            }
        } catch (final JSONException e) {
        	Logger.logError("Subject ERROR!",e.fillInStackTrace());
            return false;
        }
        if (list != null) {
            list.addAll(others);
        }
        return true;
    }

    public static AppDownloadState parseGroupItem(JSONArray row) {
        AppDownloadState state = new AppDownloadState();

        // Element 0 decides the tail layout. Status 1 has an app info array at [6] and the url at
        // [7]. Status 2 has the url at [6]. Any other status has progress at [6] and the url at
        // [7].
        int status = row.optInt(0);
        state.setStatus(status);
        state.setPath(row.optString(1));
        String md5 = row.optString(2);
        // md5 and signature are set only when non-empty, leaving the AppDownloadState defaults
        // otherwise.
        if (!StringUtils.isEmpty(md5)) {
            state.setMd5(md5);
        }
        String digest = row.optString(3);
        if (!StringUtils.isEmpty(digest)) {
            state.setSignature(digest);
        }

        state.setFileSize(row.optLong(4));
        state.appendRecord(row.optString(5));

        if (status == 1) {
            JSONArray arrayAppInfo = row.optJSONArray(6);
            if (arrayAppInfo != null) {
                state.setAppInfo(AppListRequest2.parseAppInfoOfType(arrayAppInfo, AppInfo.class));
            }
            state.setUrl(row.optString(7));
        } else if (status == 2) {
            state.setUrl(row.optString(6));
        } else {
            state.setProgress(row.optInt(6));
            state.setUrl(row.optString(7));
        }

        return state;
    }

    @Override
    protected boolean supportsRefresh() {
        return false;
    }

    @Override
    protected boolean useCache() {
        return false;
    }
}
