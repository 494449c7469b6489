/*
 * Supplies the search suggestion keyword key and a parser that turns its data string into
 * SearchKeywordsInfo entries. Request building and response handling are done by CachedApiRequest,
 * which the two pass-through overrides just call.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestKeywordsRequest extends CachedApiRequest
{

    public SearchSuggestKeywordsRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "SEARCH_SUGGEST_KEYWORDS";
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        return super.addRequestParams( request, args );
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args ) throws JSONException
    {
        return super.parseResponse( result, response, args );
    }

	@Override
	protected void parseData(String data, List list) throws JSONException {
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			SearchKeywordsInfo info = new SearchKeywordsInfo();
			// Each element is itself a JSON array string: index 0 is the keyword and index 1 the
			// package name. Every entry gets type 3.
			JSONArray subArray = new JSONArray(array.optString(i));
			info.setType(3);
			info.setKeywords(subArray.optString(0));
			info.setPackageName(subArray.optString(1));
			list.add(info);
		}
	}
	
}
