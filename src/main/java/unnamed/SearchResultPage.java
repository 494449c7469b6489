/*
 * State page that runs a fuzzy search for SearchActivity and shows the outcome. fillContent resets
 * the activity's result and suggestion lists and fetches up to 20 items from offset 0 for the
 * query text and selected index. createLoadedView swaps in a new MarketListView and
 * SearchAppAdapter, releasing the previous ones. isContentAvailable rejects a search with neither
 * results nor suggestions. The other two methods read the lists without null checks, relying on
 * fillContent having created them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priravan.market.ui.SearchActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPage extends StateFrameLayout
{

	final SearchActivity activity;

	public SearchResultPage(SearchActivity activity,
			Context context)
	{
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean fillContent(View lastContentView)
	{
		if (SearchActivity.getResultItems(activity) == null)
		{
			SearchActivity.setResultItems(activity, new ArrayList(20));
		}
		// The lists are cleared in place rather than replaced. An adapter still holding them from
		// an earlier load therefore sees them empty.
		SearchActivity.getResultItems(activity).clear();
		if (SearchActivity.getSuggestions(activity) == null)
		{
			SearchActivity.setSuggestions(activity, new ArrayList(20));
		}
		SearchActivity.getSuggestions(activity).clear();
		if (SearchActivity.getEmptyState(activity) == null)
		{
			SearchActivity.setEmptyState(activity, new CountedText());
		}
		// Results land in temporary lists first, so the shared lists stay empty when the request
		// fails.
		List temArray = new ArrayList(20);
		List temStrArray = new ArrayList(20);
		SearchFuzzyProtocol request = new SearchFuzzyProtocol(
				activity);
		request.setPath(SearchActivity.getSessionId(activity));
		// The empty-state counter is passed as a response argument so the request can fill it;
		// createLoadedView later reads its count.
		int errorCode = request
				.setRequestArgs(0,
						20,
						SearchActivity.getQueryText(activity),
						"1234",
						SearchActivity.getSelectedIndex(activity))
				.setResponseArgs(temArray,
						temStrArray,
						SearchActivity.getEmptyState(activity)).execute();
		// Code 200 copies the page into the shared lists. A code that CachedRequest flags as a
		// failure returns false. Any other code returns true with both lists empty.
		if (200 == errorCode)
		{
			SearchActivity.getResultItems(activity).addAll(temArray);
			SearchActivity.getSuggestions(activity).addAll(temStrArray);
		} else if (CachedRequest.isFailureCode(errorCode))
		{
			return false;
		}
		return true;
	}

	@Override
	public View createLoadedView()
	{
		// Records one NavigationPath code when there are results and another when there are none.
		if (SearchActivity.getResultItems(activity).size() != 0)
		{
			NavigationPath.replaceInCategory(6356992);
		} else
		{
			NavigationPath.replaceInCategory(6422528);
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout layout = new RelativeLayout(
				activity);
		layout.setBackgroundDrawable(activity
				.getThemeDrawable(R.color.bg_page));
		// Detaches the previous list view from its adapter and unregisters the previous adapter
		// before new ones are built, so an old adapter is not left registered.
		if (SearchActivity.getResultListView(activity) != null)
		{
			SearchActivity.getResultListView(activity).setAdapter(null);
			SearchActivity.setResultListView(activity, null);
		}
		if (SearchActivity.getKeywordAdapter(activity) != null)
		{
			SearchActivity.getKeywordAdapter(activity).unregister();
			SearchActivity.setKeywordAdapter(activity, null);
		}
		SearchActivity.setResultListView(activity, new MarketListView(
				activity));
		SearchActivity.getResultListView(activity).setCacheColorHint(0);
		// With results, the adapter shows the result items, and the no-content header is added
		// only when the empty-state count is 1. Without results, the adapter shows the
		// suggestions, with true as the last argument, under the no-content header.
		if (SearchActivity.getResultItems(activity).size() != 0)
		{
			SearchActivity.setKeywordAdapter(activity, new SearchAppAdapter(
					activity,
					activity,
					SearchActivity.getResultItems(activity),
					SearchActivity.getResultListView(activity),
					SearchActivity.getSelectedIndex(activity),
					false));
			if (SearchActivity.getEmptyState(activity) != null && SearchActivity.getEmptyState(activity).getCount() == 1)
			{
				SearchActivity.getResultListView(activity).addHeaderView(SearchActivity.getNoContentView(activity));
			}

		} else
		{
			SearchActivity.getResultListView(activity).addHeaderView(SearchActivity.getNoContentView(activity));
			SearchActivity.setKeywordAdapter(activity, new SearchAppAdapter(
					activity,
					activity,
					SearchActivity.getSuggestions(activity),
					SearchActivity.getResultListView(activity),
					SearchActivity.getSelectedIndex(activity),
					true));
		}
		// This register call is matched by the unregister call above on the next load.
		SearchActivity.getKeywordAdapter(activity).register();
		SearchActivity.getResultListView(activity).setAdapter(
				SearchActivity.getKeywordAdapter(activity));
		layout.addView(SearchActivity.getResultListView(activity), param);
		return layout;
	}

	@Override
	public boolean isContentAvailable()
	{
		// An empty search shows the search_not_result toast and returns false; otherwise the
		// parent's check decides.
		if (SearchActivity.getResultItems(activity).size() == 0
				&& SearchActivity.getSuggestions(activity).size() == 0)
		{
			activity.showToastSafe(R.string.search_not_result,
					Toast.LENGTH_SHORT);
			return false;
		}
		return super.isContentAvailable();
	}

}
