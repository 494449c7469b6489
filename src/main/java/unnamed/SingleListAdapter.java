/*
 * Backs the single game tab's list, loading pages of items and extra results through a console
 * game list request and showing size text as the primary text. After a reload, only the next fetch
 * adds an extra path segment to the base path. The remaining overrides return fixed codes for stat
 * id, extra view types and grid layout.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.List;

class SingleListAdapter extends AppListAdapter
{
	final GameTabPager owner;
	/**
	 * Starts false, so fetches before any reload send the plain path.
	 */
	private boolean firstLoad = false;
	private String baseParams;
	
	public SingleListAdapter(GameTabPager owner,MarketActivity context,List results, List extraResults, ListView listView, String baseParams)
	{
		super(context, results, extraResults, listView);
		this.owner = owner;
		this.baseParams = baseParams;
	}
	
	@Override
	protected void reload()
	{
		firstLoad = true;
		super.reload();
	}
	
	@Override
	protected CharSequence getPrimaryText(int position, AppInfo info) 
	{
		return AppManager.getSizeText(getActivity(), info.getFileSize(), info.getAid(),info.getPackageName());
	}

	@Override
	protected CharSequence getSecondaryText(int position, AppInfo info) 
	{
		return null;
	}

	@Override
	protected int fetchItems(List results,List extraResults,int offset, int count) 
	{
		ConsoleGameListTask task = new ConsoleGameListTask(getActivity());
		
		// Cleared right away, so the suffix goes on only one request per reload.
		if(firstLoad)
		{
			task.setPath(baseParams + ",4915211");
			firstLoad = false;
		}
		else
		{
			task.setPath(baseParams);
		}
		
		return task.setParams(offset, count, "").setResponseArgs(results,extraResults).execute();
	}
	
	@Override
	protected int getStatId()
	{
		return 4915207;
	}

	@Override
	protected int getExtraViewType(int type) 
	{
		int viewType = 0;
		
		// Only types 0, 5 and 8 get their own code; all others return 0.
		switch(type)
		{
		case 0:
			viewType = 4915208;
			break;
		case 5:
			viewType = 4915209;
			break;
		case 8:
			viewType = 4915210;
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
			spanViewType = 4915212;
			break;
		case 1:
			spanViewType = 4915213;
			break;
		case 2:
			spanViewType = 4915214;
			break;
		case 3:
			spanViewType = 4915215;
			break;
		case 4:
			spanViewType = 4915216;
			break;
		default:
			// Columns 0 to 4 have fixed codes; other columns use the base span.
			spanViewType = super.getColumnSpan(rowIndex, columnIndex);
			break;
		}
		
		return spanViewType;
	}

	@Override
	public int getRowCount() 
	{
		return 4915218;
	}

	@Override
	public int getRowSpan(int columnIndex) 
	{
		return 4915217;
	}

	@Override
	public int getColumnCount() 
	{
		return 4915212;
	}
}
