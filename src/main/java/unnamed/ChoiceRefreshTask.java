/*
 * Applies a three-part result to the first game tab once the activity runs it. results[2] replaces
 * the header tabs, results[0] and results[1] update the list, and loading is then unblocked.
 */
package unnamed;

import java.util.List;

class ChoiceRefreshTask implements Runnable
{
	final ChoiceTabCallback owner;
	final Object[] results;
	
	ChoiceRefreshTask(ChoiceTabCallback owner, Object[] results)
	{
		this.owner = owner;
		this.results = results;
	}
	
	@Override
	public void run() 
	{
		// 更新Banner和header
		if(owner.owner.choiceHeaderHelper != null && owner.owner.choiceAdapter != null)
		{
			// Cleared first so the header holds only the new tabs and does not append to old ones.
			owner.owner.headerTabs.clear();
			owner.owner.headerTabs.addAll((List)results[2]);
			owner.owner.choiceHeaderHelper.setData(owner.owner.featuredItem);
			owner.owner.choiceHeaderHelper.updateHeader(owner.owner.choiceListView,owner.owner.headerTabs);// 更新Header
		}
		
		if(owner.owner.choiceAdapter != null)
		{
			owner.owner.choiceAdapter.updateItemsAndBanner((List)results[0], (List)results[1]);
			owner.owner.choiceAdapter.unblockLoading();		
		}		
	}

}
