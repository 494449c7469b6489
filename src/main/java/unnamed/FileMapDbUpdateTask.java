package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileMapDbUpdateTask extends CachedRequest {

    public FileMapDbUpdateTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "FILE_MAP_DB_UPDATE";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) throws JSONException {
        json.put("TIMES_STAMP", params[0]);
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
        // Only a body whose CODE field is 200 is applied. Its TIMES_STAMP is saved as the clear-db
        // last update time before any items are read.
        if(object != null && 200 == object.optInt("CODE")){
            AppPrefs appPrefs = AppPrefs.getInstance(context);
            appPrefs.setClearDbLastUpdateTime(object.optLong("TIMES_STAMP"));
            ItemListHolder itemListHolder = (ItemListHolder) params[0];

            // DATA_A entries become primary items, DATA_D holds bare integer ids, and DATA_U
            // entries become secondary items. A missing array counts as empty.
            JSONArray array = object.optJSONArray("DATA_A");
            int len = array != null ? array.length() : 0;
            JSONArray temp = null;
            for (int i=0; i<len; ++i) {
                temp = array.optJSONArray(i);
                // A non-array element makes parseFileMapEntry return null, and that null is still
                // added.
                itemListHolder.addPrimaryItem(parseFileMapEntry(temp));
            }

            array = object.optJSONArray("DATA_D");
            len = array != null ? array.length() : 0;
            for (int i=0; i<len; ++i) {
                itemListHolder.addId(array.optInt(i));
            }

            array = object.optJSONArray("DATA_U");
            len = array != null ? array.length() : 0;
            for (int i=0; i<len; ++i) {
                itemListHolder.addSecondaryItem(parseFileMapEntry(array.optJSONArray(i)));
            }
        }
        return responseCode;
    }

    /**
     * Reads the positional array type, path, md5, size, url, name, version, with size kept as a
     * string. Returns null for a null array.
     */
    private FileMapEntry parseFileMapEntry(JSONArray e) {
        FileMapEntry entry = null;
        if (e != null) {
            entry = new FileMapEntry();
            entry.setType(e.optInt(0));
            entry.setPath(e.optString(1));
            entry.setMd5(e.optString(2));
            entry.setSize(e.optString(3));
            entry.setUrl(e.optString(4));
            entry.setName(e.optString(5));
            entry.setVersion(e.optString(6));
        }
        return entry;
    }
}
