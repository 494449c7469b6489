/*
 * Parses the version 3 SEARCH_HOT_KEYWORDS content and appends one SearchKeywordsInfo per array
 * element to the caller's list.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHotKeywordsProtocol extends CachedApiRequest {

	public SearchHotKeywordsProtocol(Context ctx) {
		super(ctx);
	}

	@Override
	public String getKey() {
		return "SEARCH_HOT_KEYWORDS";
	}

	@Override
	protected int getVersion() {
		return 3;
	}

	@Override
	protected void parseData(String content, List data) throws JSONException {
		JSONArray array = new JSONArray(content);
		for (int i = 0; i < array.length(); i++) {
			SearchKeywordsInfo searchInfo = new SearchKeywordsInfo();
			// Each element is a JSON array read back through its string form. Type 1 carries only
			// keywords, type 2 carries an icon URL, keywords and a package name, and any other
			// type keeps only its type.
			JSONArray searchKeywordsArr = new JSONArray(array.optString(i));
			int type = searchKeywordsArr.optInt(0);
			searchInfo.setType(type);
			if (type == 1) {
				searchInfo.setKeywords(searchKeywordsArr.optString(1));
			} else if (type == 2) {
				searchInfo.setIconUrl(searchKeywordsArr.optString(1));
				searchInfo.setKeywords(searchKeywordsArr.optString(2));
				searchInfo.setPackageName(searchKeywordsArr.optString(3));
			}
			data.add(searchInfo);
		}
	}
}
