package unnamed;

import java.util.List;

class CategoryTabCallback implements EventSink
{
	final GameTabPager owner;
	
	CategoryTabCallback(GameTabPager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void getCacheFilePrefix() 
	{	
		
	}

	@Override
	public void onEvent(int requestId, Object... data) 
	{
		if(null != data && null != owner.getActivity())
		{
			// Only code 200 is applied. It needs items in data[0] and a header in data[1].
			if(requestId == 200 && owner.categoryAdapter != null)
			{	
				owner.categoryAdapter.setHeader((List)data[1]);
				owner.categoryAdapter.updateItems((List)data[0]);
			}
		}
	}
}
