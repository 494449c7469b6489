/*
 * Runs an exact search through AppListRequest2. It sends query, package name, start index, page
 * size, query condition and adapter, plus ID when a seventh argument is given.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchExactRequest extends AppListRequest2 {

    public SearchExactRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "SEARCH_EXACT";
    }

    /**
     * The cache is used only when requestArgs[2] is the Integer 0. With no arguments the cache is
     * not used, and a non-Integer value falls back to the superclass.
     */
    @Override
    protected boolean useCache() {
        try {
            if (requestArgs != null && requestArgs.length > 0) {
                return (Integer) requestArgs[2] == 0;
            } else {
                return false;
            }
        } catch (ClassCastException e) {
            return super.useCache();
        }
    }

    /**
     * For example, query "chat" and package "a.b" give "SEARCH_EXACT_chat_a.b"; start index and
     * page size are not part of the key.
     */
    @Override
    protected String buildKey(Object... args) {
        return getKey() + "_" + args[0] + "_" + args[1];
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args)
            throws JSONException {
        json.put("SEARCH_QUERY", args[0]);
        json.put("PACKAGE_NAME", args[1]);
        json.put("LIST_INDEX_START", args[2]);
        json.put("LIST_INDEX_SIZE", args[3]);
        json.put("QUERY_CONDITION", args[4]);
    	json.put("ADAPTER", args[5]);
    	if (args.length == 7)
    		json.put("ID", args[6]);
        return json;
    }
}
