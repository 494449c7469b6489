/*
 * Pushes loaded results into the online tab's adapter. Two or more results update items and
 * banner, and one updates items only. Nothing happens without an adapter or activity.
 */
package unnamed;

import java.util.List;

class OnlineTabCallback implements EventSink
{
	final GameTabPager owner;
	
	OnlineTabCallback(GameTabPager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void getCacheFilePrefix() 
	{
		
	}

	@Override
	public void onEvent(int requestId, Object... results) 
	{
		if(results != null && owner.onlineAdapter != null && owner.getActivity() != null)
		{
			if(results.length >= 2)
			{
				owner.onlineAdapter.updateItemsAndBanner((List)results[0],(List)results[1]);
			}
			else if(results.length >= 1)
			{
				owner.onlineAdapter.updateItems((List)results[0]);
			}
		}
		
	}
}
