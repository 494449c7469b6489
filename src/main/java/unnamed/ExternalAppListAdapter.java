/*
 * List adapter for external search results. Each row shows a size text from AppManager and no
 * secondary line. Further pages come from a fuzzy search on the activity's author.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.ExternalActivity;

import java.util.List;

public class ExternalAppListAdapter extends AppListAdapter {

	final ExternalActivity owner;

	public ExternalAppListAdapter(ExternalActivity owner,
			MarketActivity activity, List items, ListView listView) {
		super(activity, items, listView);
		this.owner = owner;
	}

	@Override
	protected CharSequence getPrimaryText(int postion, AppInfo appInfo) {
		return AppManager.getSizeText(getActivity(),
				appInfo.getFileSize(), appInfo.getAid(),
				appInfo.getPackageName());
	}

	@Override
	protected CharSequence getSecondaryText(int postion, AppInfo appInfo) {
		return null;
	}

	@Override
	protected int fetchItems(List data, List extraData, int offset, int size) {
		// Uses the same fixed arguments, "3" and 5, as ExternalSearchPage's first request.
		// extraData is not passed on.
		return new SearchFuzzyProtocol(owner).setRequestArgs(offset, size,
				ExternalActivity.getAuthor(owner), "3", 5).setResponseArgs(data)
				.execute();
	}

	@Override
	protected int getStatId() {
		return 18874369;
	}

	@Override
	protected int getExtraViewType(int extraIndex) {
		// Only indexes 0, 5 and 8 get a view type.
		switch (extraIndex) {
		case 0:
			return 18874370;
		case 5:
			return 18874371;
		case 8:
			return 18874372;
		default:
			return 0;
		}
	}

}
