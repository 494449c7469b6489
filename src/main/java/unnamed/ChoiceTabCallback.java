package unnamed;

import java.util.List;

class ChoiceTabCallback implements EventSink
{
	final GameTabPager owner;
	
	ChoiceTabCallback(GameTabPager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void getCacheFilePrefix() 
	{
		if(owner.choiceAdapter != null)
		{
			owner.choiceAdapter.blockLoading();
		}
	}

	@Override
	public void onEvent(int requestId, Object... obj) 
	{
		if(obj != null && owner.choiceAdapter != null && owner.getActivity() != null)
		{
			// Three results also carry header tabs in obj[2]; that update is posted through the
			// activity.
			if(obj.length >= 3)
			{			
				List list = (List)obj[1];
				ItemList featured = null;
				
				// Here only version code 10 marks the featured item. Removing it edits obj[1] in
				// place, so the posted task gets the list without it.
				for(int i=0;i<list.size();i++)
				{
					BaseInfo info = (BaseInfo) list.get(i);
					if(10 == info.getVersionCode())
					{
						featured = (ItemList) info;
						list.remove(featured);
						break;
					}
				}
				
				// Set to null when nothing matches, which clears any earlier featured item.
				owner.featuredItem = featured;
				owner.getActivity().post(new ChoiceRefreshTask(this, obj));
			}
			else if(obj.length >= 2)
			{
				owner.choiceAdapter.updateItemsAndBanner((List)obj[0],(List)obj[1]);
			}
			else if(obj.length >= 1)
			{
				owner.choiceAdapter.updateItems((List)obj[0]);
			}
		}
	}
}
