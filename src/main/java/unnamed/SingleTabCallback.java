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
	public void onEvent(int requestId, Object... obj) 
	{
		if(obj != null && owner.singleAdapter != null && owner.getActivity() != null)
		{
			// Two results set items and extras, and one result sets items only; an empty array
			// changes nothing.
			if(obj.length >= 2)
			{
				owner.singleAdapter.updateItemsAndBanner((List)obj[0],(List)obj[1]);
			}
			else if(obj.length >= 1)
			{
				owner.singleAdapter.updateItems((List)obj[0]);
			}
		}
	}
}
