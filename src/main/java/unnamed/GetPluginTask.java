package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPluginTask extends CachedRequest {

    public GetPluginTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_PLUGIN";
    }

    @Override
    protected int getVersion() {
        return 13;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) throws JSONException {
        json.put("PKG_NAME", params[0]);
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) throws JSONException {

        if (object != null) {
            // The timestamp is stored for every non-null body, before the response code is
            // checked.
            AppPrefs.getInstance(context).setPluginBattleTimestamp(object.optLong("TIMESTAMP"));

            if (responseCode == 200) {
                // params[0] and params[1] are AtomicBoolean out-flags, and params[2] is the
                // AppInfo to fill. Each flag is true only when its field equals 1.
                AtomicBoolean silentDownload = (AtomicBoolean) params[0],
                        forceUpdate = (AtomicBoolean) params[1];

                silentDownload.set(object.optInt("SILENT_DOWNLOAD") == 1);
                forceUpdate.set(object.optInt("FORCE_UPDATE") == 1);

                // DATA is positional. Indices 0 and 13 use getters that throw JSONException when
                // absent, while the rest fall back to defaults. The file type is always set to 5.
                JSONArray array = object.optJSONArray("DATA");
                AppInfo entry = (AppInfo) params[2];
                entry.setFileType(5);
                entry.setAid(array.getLong(0));
                entry.setAppName(array.optString(2));
                entry.setFileSize(array.optLong(9));
                entry.setVersionCode(array.getInt(13));
                entry.setVersionName(array.optString(14));
                entry.setIntegrateUrl(array.optString(12));
            }
        }
        return responseCode;
    }
}
