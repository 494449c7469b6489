/*
 * Fetches the default search keywords, turning the DATA string into one SearchKeywordsInfo per
 * array entry.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DefaultKeywordsRequest extends CachedApiRequest {

	public DefaultKeywordsRequest(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "DEFAULT_KEYWORDS";
	}

	@Override
	protected void parseData(String data, List list) throws JSONException {
		// data must be JSON array text, else the constructor throws JSONException; non-string
		// entries are converted by optString.
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			SearchKeywordsInfo info = new SearchKeywordsInfo();
			info.setKeywords(array.optString(i));
			list.add(info);
		}
	}

}
