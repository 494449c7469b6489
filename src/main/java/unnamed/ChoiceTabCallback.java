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
	public void onEvent(int requestId, Object... results) 
	{
		if(results != null && owner.choiceAdapter != null && owner.getActivity() != null)
		{
			// Three results also carry header tabs in results[2]; that update is posted through the
			// activity.
			if(results.length >= 3)
			{			
				List list = (List)results[1];
				ItemList featured = null;
				
				// Here only version code 10 marks the featured item. Removing it edits results[1] in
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
				owner.getActivity().post(new ChoiceRefreshTask(this, results));
			}
			else if(results.length >= 2)
			{
				owner.choiceAdapter.updateItemsAndBanner((List)results[0],(List)results[1]);
			}
			else if(results.length >= 1)
			{
				owner.choiceAdapter.updateItems((List)results[0]);
			}
		}
	}
}
