/*
 * Sends GET_GIFT_CATEGORY with no parameters of its own and fills the caller's two lists from the
 * reply. parseResponse reads the NEWBIE array into the first list and the EXCLUSIVE array into the
 * second, both through readCategories. readCategories turns each object entry into a GiftCategory
 * with its ID and TITLE. The status code is returned as given.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The gift list tabs (GET_GIFT_CATEGORY). Response args: the List for the newbie tabs and the List
 * for the exclusive tabs; each gets GiftCategory entries.
 */
public class RemoteGiftListRequest extends CachedRequest {

    public RemoteGiftListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_GIFT_CATEGORY";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) {
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] args) {
        // Nothing is filled unless the status is 200, the reply is present and both lists were
        // passed. The status is returned either way.
        if (statusCode == 200 && json != null && args != null && args.length > 1) {
            readCategories(json.optJSONArray("NEWBIE"), (List) args[0]);
            readCategories(json.optJSONArray("EXCLUSIVE"), (List) args[1]);
        }
        return statusCode;
    }

    private static void readCategories(JSONArray array, List categories) {
        // A missing array ends the loop at once, and entries that are not objects are skipped, so
        // a list can get fewer items than its array holds.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                GiftCategory category = new GiftCategory();
                // optInt gives 0 when ID is missing.
                category.setId(item.optInt("ID"));
                category.setTitle(item.optString("TITLE"));
                categories.add(category);
            }
        }
    }
}
