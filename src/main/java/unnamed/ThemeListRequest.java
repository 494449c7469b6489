package unnamed;

import android.content.Context;

import com.priravan.market.model.ThemeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the theme list. Request arguments: the skin version the client reads, the time of the
 * list it holds and its etag; preConfig also asks for the themes the channel ships with. DATA
 * holds one positional array per theme: id, title, icon URL, preview URL, package name, author,
 * version, size. A fresh list is kept, with its TIME and ETAG, so parseContent can read it back.
 */
public class ThemeListRequest extends CachedRequest {

    private final boolean preConfig;
    private boolean fromCache = false;

    public ThemeListRequest(Context context, boolean preConfig) {
        super(context);
        this.preConfig = preConfig;
    }

    @Override
    public String getKey() {
        return "THEME_LIST";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException {
        json.put("SKIN_VERSION", requestArgs[0]);
        json.put("TIME", requestArgs[1]);
        json.put("ETAG", requestArgs[2]);
        json.put("PRE_CONFIG", preConfig ? 1 : 0);
        return json;
    }

    /**
     * Reads a kept list into the response list without asking the server.
     */
    public int parseContent(String content) {
        fromCache = true;
        try {
            return parseResponse(200, new JSONObject(content), responseArgs);
        } catch (JSONException e) {
            Logger.error(e);
            return -3;
        } finally {
            fromCache = false;
        }
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] responseArgs) throws JSONException {
        if (statusCode != 200 || json == null) {
            return statusCode;
        }
        List themes = (List) responseArgs[0];
        JSONArray data = json.optJSONArray("DATA");
        if (data != null) {
            themes.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONArray item = data.optJSONArray(i);
                if (item == null) {
                    continue;
                }
                ThemeInfo theme = new ThemeInfo();
                theme.setId(item.optLong(0));
                theme.setTitle(item.optString(1));
                theme.setIconUrl(item.optString(2));
                theme.setBaseIconUrl(item.optString(3));
                theme.setPackageName(item.optString(4));
                theme.setAuthor(item.optString(5));
                theme.setVersion(item.optString(6));
                theme.setFileSize(item.optLong(7));
                themes.add(theme);
            }
        }
        if (!fromCache) {
            AppPrefs prefs = AppPrefs.getInstance(context);
            prefs.setKsd(json.toString());
            prefs.setThemeListTime(json.optLong("TIME"));
            prefs.setThemeListEtag(json.optString("ETAG"));
        }
        return statusCode;
    }
}
