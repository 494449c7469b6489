package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One page of a gift list (GET_GIFT_LIST). Request args: category or app id, start index, page
 * size and list type (1 exclusive, 2 newbie). Response args: the List the gifts are added to and
 * the tab position, kept on each gift as its sort order.
 */
public class GiftLoader extends CachedRequest {

    private String sourceTag;

    public GiftLoader(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_GIFT_LIST";
    }

    /**
     * The source the list is opened from, sent along when set.
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public GiftLoader setPageParams(int categoryId, int start, int size, int listType) {
        setRequestArgs(Integer.valueOf(categoryId), Integer.valueOf(start), Integer.valueOf(size),
                Integer.valueOf(listType));
        return this;
    }

    public GiftLoader setListAndCategory(List gifts, int tabPosition) {
        setResponseArgs(gifts, Integer.valueOf(tabPosition));
        return this;
    }

    public int load() {
        return execute();
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
        json.put("CATEGORY_ID", args[0]);
        json.put("START", args[1]);
        json.put("SIZE", args[2]);
        json.put("TYPE", args[3]);
        if (!StringUtils.isEmpty(sourceTag)) {
            json.put("SOURCE", sourceTag);
        }
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] args) {
        if (statusCode == 200 && json != null && args != null && args.length > 0) {
            List gifts = (List) args[0];
            int tabPosition = args.length > 1 ? ((Integer) args[1]).intValue() : -1;
            JSONArray array = json.optJSONArray("GIFT_LIST");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    GiftInfo gift = new GiftInfo();
                    parseGift(item, gift);
                    gift.setSortOrder(tabPosition);
                    gifts.add(gift);
                }
            }
        }
        return statusCode;
    }

    /**
     * Fills the gift from one gift object of the server; keys that are absent leave the field as
     * it was. The list rows and the detail page read the fields as the setters below say.
     */
    static void parseGift(JSONObject item, GiftInfo gift) {
        if (item.has("ID")) gift.setId(item.optString("ID"));
        if (item.has("TITLE")) gift.setTitle(item.optString("TITLE"));
        if (item.has("ICON_URL")) gift.setIconUrl(item.optString("ICON_URL"));
        if (item.has("GAME_NAME")) gift.setName(item.optString("GAME_NAME"));
        if (item.has("GAME_PACKAGE")) gift.setTip(item.optString("GAME_PACKAGE"));
        if (item.has("GAME_ID")) gift.setStartTime(item.optLong("GAME_ID"));
        if (item.has("TYPE")) gift.setFlag(item.optInt("TYPE"));
        // state: 0 none left, 1 can be obtained, 2 can be reserved, 3 reserved, 4 obtained
        if (item.has("STATE")) gift.setSize(item.optInt("STATE"));
        if (item.has("OP_TEXT")) gift.setVersion(item.optString("OP_TEXT"));
        if (item.has("DEADLINE")) gift.setPackageName(item.optString("DEADLINE"));
        if (item.has("RELEASE_TIME")) gift.setSubtitle(item.optString("RELEASE_TIME"));
        if (item.has("SURPLUS")) gift.setSurplus(item.optString("SURPLUS"));
        if (item.has("TOTAL")) gift.setThumb(item.optString("TOTAL"));
        if (item.has("RESERVE_COUNT")) gift.setDiscount(item.optInt("RESERVE_COUNT"));
        if (item.has("CODE")) gift.setUrl(item.optString("CODE"));
        if (item.has("DESC")) gift.setDescription(item.optString("DESC"));
        if (item.has("DETAIL_URL")) gift.setDetailUrl(item.optString("DETAIL_URL"));
    }
}
