package unnamed;

import android.content.Context;

/**
 * Same as AppListRequest2 under its own key, and never served from cache.
 */
public class SearchRecommendProtocol extends AppListRequest2 {

	public SearchRecommendProtocol(Context ctx) {
		super(ctx);
	}

	@Override
	public String getKey() {
		return "SEARCH_RECOMMEND";
	}

	@Override
	protected boolean useCache() {
		return false;
	}
}
