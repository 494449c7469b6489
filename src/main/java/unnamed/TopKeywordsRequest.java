/*
 * Supplies the top keywords key and a parser for its data string, a JSON array of plain strings.
 * Each string becomes a SearchKeywordsInfo appended to the given list, with its type left unset.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 榜单关键字协议
 */
public class TopKeywordsRequest extends CachedApiRequest
{

    public TopKeywordsRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "TOP_KEYWORDS";
    }

	@Override
	protected void parseData(String data, List list) throws JSONException {
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			SearchKeywordsInfo info = new SearchKeywordsInfo();
			info.setKeywords(array.optString(i));
			list.add(info);
		}
	}

}
