/*
 * Delivers rank list results to the adapter of one tab. onEvent ignores the call when data is
 * null, the activity is gone or the adapter is not built yet. With two or more entries it treats
 * data[0] as items and data[1] as banner, and with one entry it updates the items only.
 */
package unnamed;

import java.util.List;

class RankTabCallback implements EventSink {
	
	final RankTabGroup rankGroup;
	private int tabPosition;
	
	public RankTabCallback(RankTabGroup rankGroup,int tabPosition)
	{
		this.rankGroup = rankGroup;
		this.tabPosition = tabPosition;
	}

	@Override
	public void getCacheFilePrefix() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(int what, Object... data) {
		if (data != null && rankGroup.getActivity() != null && rankGroup.adapters[tabPosition] != null)
		{
			if (data.length >= 2)
				rankGroup.adapters[tabPosition].updateItemsAndBanner((List) data[0], (List) data[1]);
			else if (data.length >= 1)
				rankGroup.adapters[tabPosition].updateItems((List) data[0]);
		}
	}
	
}
