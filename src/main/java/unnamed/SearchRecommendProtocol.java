package unnamed;

import android.content.Context;

/**
 * Same as AppListProtocol under its own key, and never served from cache.
 */
public class SearchRecommendProtocol extends AppListProtocol {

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
