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
	public void onEvent(int requestId, Object... obj) 
	{
		if(null != obj && null != owner.getActivity())
		{
			// Only code 200 is applied. It needs items in obj[0] and a header in obj[1].
			if(requestId == 200 && owner.categoryAdapter != null)
			{	
				owner.categoryAdapter.setHeader((List)obj[1]);
				owner.categoryAdapter.updateItems((List)obj[0]);
			}
		}
	}
}
