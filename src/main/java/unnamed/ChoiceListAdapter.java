/*
 * Backs the list on the first game tab. It shows the pager's shared header panel above the list
 * and loads pages of items and extra results through a top-list request. A reload arms a one-shot
 * flag, so the next fetch adds an extra path segment and later fetches use the base path alone.
 * The remaining overrides map types and grid positions to fixed codes.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.model.AppInfo;

import java.util.List;

class ChoiceListAdapter extends HeaderAppListAdapter
{
	final GameTabPager owner;
	/**
	 * Starts false and only reload sets it, so fetches before the first reload send the plain
	 * path.
	 */
	private boolean firstLoad;
	private String baseParams;
	
	public ChoiceListAdapter(GameTabPager owner,MarketActivity context,List results, List extraResults, ListView listView, String baseParams)
	{
		super(context, results, extraResults, listView,owner.choiceHeaderHelper);
		this.owner = owner;
		setHasMore(true);
		this.baseParams = baseParams;
		
		// Values of 0 or less leave the adapter's tab mode untouched.
		if(owner.version > 0)
		{
			setTabMode(owner.version);
		}
	}
	

	@Override
	protected CharSequence getSecondaryText(int position, AppInfo info) 
	{
		return null;
	}

	@Override
	protected int fetchItems(List results,List extraResults,int offset, int count) 
	{
		TopListRequest request = new TopListRequest(getActivity());
		
		// Cleared here, so only one fetch per reload sends the extended path.
		if(firstLoad)
		{
			request.setPath(baseParams + ",4259845");
			firstLoad = false;
		}
		else
		{
			request.setPath(baseParams);
		}
		
		// Offset and count come from the base adapter's paging, and the request's status code is
		// returned as is.
		return request.setParams(offset, count, "0").setResponseArgs(results,extraResults).execute();
		
	}
	
	@Override
	protected int getHeaderCount()
	{
		return super.getHeaderCount();
	}
	
	@Override
	protected int getStatId() 
	{
		return 4259841;
	}

	@Override
	protected void reload()
	{
		firstLoad = true;
		super.reload();
	}
	
	@Override
	protected int getExtraViewType(int type) 
	{
		int viewType = 0;
		
		switch(type)
		{
		case 0:
			viewType = 4259842;
			break;
		case 5:
			viewType = 4259843;
			break;
		case 8:
			viewType = 4259844;
			break;
		}
		
		return viewType;
	}
	
	@Override
	public int getColumnSpan(int rowIndex, int columnIndex)
	{
		int spanViewType;
		
		switch(columnIndex)
		{
		case 0:
			spanViewType = 4259846;
			break;
		case 1:
			spanViewType = 4259847;
			break;
		case 2:
			spanViewType = 4259848;
			break;
		case 3:
			spanViewType = 4259849;
			break;
		case 4:
			spanViewType = 4259850;
			break;
		default:
			spanViewType = super.getColumnSpan(rowIndex, columnIndex);
			break;
		}
		
		return spanViewType;
	}
	
	@Override
	public int getRowCount()
	{
		return 4259852;
	}

	@Override
	public int getRowSpan(int columnIndex)
	{
		return 4259851;
	}

	@Override
	public int getColumnCount() 
	{
		return 4259846;
	}
}
