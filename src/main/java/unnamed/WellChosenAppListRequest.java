/*
 * App list request under the WELL_CHOSEN_APP_LIST key, sent with a start index and page size, with
 * useCache turned off and items parsed exactly as AppListRequest2 does.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WellChosenAppListRequest extends AppListRequest2 {
    public WellChosenAppListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "WELL_CHOSEN_APP_LIST";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] objects)
            throws JSONException {
        json.put("LIST_INDEX_START", objects[0]);
        json.put("LIST_INDEX_SIZE", objects[1]);
        return json;
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected AppInfo
            parseAppInfoItem(JSONArray array) {
        // Delegates unchanged to the parent parser.
        return super.parseAppInfoItem(array);
    }
}
