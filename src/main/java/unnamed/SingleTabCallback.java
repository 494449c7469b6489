/*
 * Feeds loaded results into the single tab's adapter. With two lists it updates items and banner,
 * and with one it updates items only. Nothing is updated without an adapter or activity.
 */
package unnamed;

import java.util.List;

class SingleTabCallback implements EventSink
{
	final GameTabPager owner;
	
	SingleTabCallback(GameTabPager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void getCacheFilePrefix() 
	{
	}

	@Override
	public void onEvent(int requestId, Object... args) 
	{
		if(args != null && owner.singleAdapter != null && owner.getActivity() != null)
		{
			if(args.length >= 2)
			{
				owner.singleAdapter.updateItemsAndBanner((List)args[0],(List)args[1]);
			}
			else if(args.length >= 1)
			{
				owner.singleAdapter.updateItems((List)args[0]);
			}
		}
	}
}
