/*
 * Loads category groups with their tags, plus an optional banner group, for one category type. The
 * caller passes two lists in args, and parseResponse fills them from CATEGORY_GROUP and BANNER.
 * Only a non-null body with code 200 is parsed; anything else returns the code and leaves the
 * lists as they are.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.CategoryInfo;
import com.priravan.market.model.CategoryTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListTagRequest extends CachedRequest {

	public CategoryListTagRequest(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "SOFT_CATEGORY_LIST_TAG";
	}
	
	@Override
	protected int getVersion() {
		return 14;
	}
	
	@Override
	protected boolean useCache() {
		return true;
	}
	
	/**
	 * One cache entry per category type; for example, CATE_TYPE 2 gives
	 * "SOFT_CATEGORY_LIST_TAG_2".
	 */
	@Override
	protected String buildKey(Object... args) {
		return getKey() + "_" + args[0];
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] args)
			throws JSONException {
		json.put("CATE_TYPE", args[0]);
		return json;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] args)
			throws JSONException {
		if (json != null && resultCode == 200) {
			List<CategoryInfo> categoryList = (List<CategoryInfo>) args[0];
			List<ItemList> bannerList = (List<ItemList>) args[1];
			// When isCacheExpired returns true, new lists replace args[0] and args[1], so the
			// caller must read them back from args rather than through its own references.
			// Otherwise the caller's lists are cleared and refilled in place.
			boolean isNotExpired = isCacheExpired(json);
			if (isNotExpired) {
				categoryList = new ArrayList<CategoryInfo>();
				args[0] = categoryList;
				bannerList = new ArrayList<ItemList>();
				args[1] = bannerList;
			} else {
				categoryList.clear();
				bannerList.clear();
			}

			JSONArray contentArray = json.optJSONArray("CATEGORY_GROUP");
			for (int i = 0; i < contentArray.length(); i++) {
				JSONArray detailArray = contentArray.optJSONArray(i);
				CategoryInfo categoryInfo = new CategoryInfo();
				/*
                    [cAid,cName,cICONUrl, [[tagId,tagName, tagIcon, tagRequestType]], reqType]
                  */
				categoryInfo.setId(detailArray.optInt(0));
				categoryInfo.setName(detailArray.optString(1));
				categoryInfo.setIconUrl(detailArray.optString(2));
				JSONArray tagArray = detailArray.optJSONArray(3);
				List<CategoryTag> tagList = new ArrayList<CategoryTag>();
				for (int j = 0; j < tagArray.length(); j++) {
					JSONArray tagItem = tagArray.getJSONArray(j);
					CategoryTag categoryTag = new CategoryTag();
					categoryTag.setId(tagItem.optInt(0));
					categoryTag.setName(tagItem.optString(1));
					categoryTag.setIcon(tagItem.optString(2));
					categoryTag.setRequestType(tagItem.optInt(3));
					tagList.add(categoryTag);
				}
				// setItems is skipped for a category with no tags, so its items are left as
				// CategoryInfo set them rather than replaced by an empty list.
				if (tagList.size() > 0) {
					categoryInfo.setItems(tagList);
				}
				categoryInfo.setRequestType(detailArray.optInt(4));
				categoryList.add(categoryInfo);
			}
			JSONArray bannerArray = json.optJSONArray("BANNER");
			// Only the first BANNER entry is used. Its first element picks the parsing: 10 passes
			// 4 to parseLaunchGroup, 11 passes 2, and any other type adds nothing.
			if (bannerArray != null && bannerArray.length() > 0) {
				JSONArray itemArray = bannerArray.optJSONArray(0);
				ItemList items = null;
				int bannerType = itemArray.optInt(0);
				if (bannerType == 10) {
					items = (ItemList) AppListRequest2.parseLaunchGroup(itemArray, 4);
				} else if (bannerType == 11) {
					items = (ItemList) AppListRequest2.parseLaunchGroup(itemArray, 2);
				}
				if (items != null)
					bannerList.add(items);
			}
		}
		return resultCode;
	}

}
