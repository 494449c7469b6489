/*
 * List adapter that loads its data in pages. Subclasses supply the data rows; the adapter adds a
 * loading or retry row after them and, once the list view reports a footer height, a blank footer
 * row at the end. getView maps each position to a row type through getItemViewType and, as the
 * user nears the last rows, starts the next page on a background task. A loading flag, checked in
 * synchronized methods, lets only one load start at a time. setListView must be called before any
 * footer can appear.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public abstract class PagingListAdapter extends BaseAdapter
{
	protected Context context;
	protected AbsListView listView;
	/**
	 * Subclasses clear this through setHasMore when no pages remain. While it is false, no loading
	 * row is counted and no further page is requested.
	 */
	private volatile boolean hasMore;
	private volatile int pageSize;

	/**
	 * Set when a load starts. Nothing in this class clears it, so no further page loads until
	 * other code sets it back to false.
	 */
	volatile boolean loading;

	public PagingListAdapter(Context context)
	{
		loadMoreEnabled = false;
		footerHeight = -1;
		this.context = context;
		loading = false;
		hasMore = true;
		// Integer.MAX_VALUE minus one, so by default getMaxCount puts no real limit on how many
		// rows are loaded.
		pageSize = 0x7fffffff - 1;
	}

	public Context getContext()
	{
		return context;
	}

	public boolean isHasMore()
	{
		return hasMore;
	}

	protected void setHasMore(boolean hasMore)
	{
		this.hasMore = hasMore;
	}

	public int getPreloadCount()
	{
		return 20;
	}

	public int getPreloadThreshold()
	{
		return 5;
	}

	protected int getExtraViewTypeCount()
	{
		return 1;
	}

	protected int getCustomViewType(int position)
	{
		// The default data row type is 3, the first number after footer 0, loading 1 and retry 2.
		// This matches the default getViewTypeCount of 1 + 3 = 4.
		return 3;
	}

	public View getRetryView(int i, View view, ViewGroup viewgroup)
	{
		return null;
	}

	protected boolean isRowValid(int position, int w)
	{
		return true;
	}

	protected int getMaxCount()
	{
		return pageSize;
	}

	private synchronized void loadNextPage()
	{
		if(!loading)
		{
			loading = true;
			// The next page starts at the current data count; with 20 rows loaded, the task is
			// built with 20.
			int i = getDataCount();
			executeLoad(new BlockLoadTask(this, i), new NotifyRunnable(this));
		}
	}

	/**
	 * Loads the page that starts at position, unless a load is running. A null task stands for
	 * the block load or the notify step that loadNextPage uses.
	 */
	protected synchronized void loadMore(int position, Runnable workTask, Runnable doneTask)
	{
		if(!loading)
		{
			loading = true;
			executeLoad(workTask != null ? workTask : new BlockLoadTask(this, position),
					doneTask != null ? doneTask : new NotifyRunnable(this));
		}
	}

	public void setLoadMoreEnabled(boolean enabled)
	{
		loadMoreEnabled = enabled;
	}

	protected void executeLoad(Runnable workTask, Runnable doneTask)
	{
		(new BackgroundTask(this, workTask, doneTask)).execute(new Integer[0]);
	}

	public final int getCount()
	{
		int i = 0;
		if(hasFooter())
			i = 0 + 1;
		// With a footer, more pages to load and 10 rows, the count is 1 + 1 + 10 = 12: positions
		// 0–9 are data, 10 is loading and 11 is the footer.
		if(hasMore && canLoadMore() && getDataCount() < getMaxCount())
		{
			i += 1 + getDataCount();
		} else if(loadMoreEnabled && footerVisible && !canLoadMore())
			i += 1 + getDataCount();
		else
			i += getDataCount();

		// When loading is not possible but load-more is enabled and footerVisible is set, one
		// extra row is still counted, and getItemViewType shows it as the retry row, type 2.
		return i;
	}

	public final int getViewTypeCount()
	{
		return getExtraViewTypeCount() + 3;
	}

	public final int getItemViewType(int i)
	{
		// The footer is checked first, so the last position is the footer even where it would
		// otherwise be the loading row. Positions past the data show loading while more can load,
		// and retry otherwise.
		if(hasFooter() && i == getCount() - 1)
			i = 0;
		else
		if(i < getDataCount())
			i = getCustomViewType(i);
		else
		if(canLoadMore() && hasMore)
			i = 1;
		else
			i = 2;
		return i;
	}

	protected abstract View getItemView(int position, View convertView, ViewGroup viewgroup);

	public abstract View getLoadingView(int i, View view, ViewGroup viewgroup);

	public abstract int getDataCount();

	protected abstract int getRowViewType(int i, int w);

	public abstract boolean canLoadMore();

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		if(getItemViewType(position) == 0)
		{
			// A recycled view is reused as the footer only if its tag is an Integer, which is the
			// marker set below.
			if(convertView == null || !(convertView.getTag() instanceof Integer))
			{
				convertView = new View(getContext());
				AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
				convertView.setLayoutParams(layoutparams);
				// INVISIBLE: the footer keeps its height but draws nothing.
				convertView.setVisibility(View.INVISIBLE);
				convertView.setTag(Integer.valueOf(0x7fffffff));
			}
			view = convertView;
		} else
		{
			if(getItemViewType(position) == 1)
				view = getLoadingView(position, convertView, parent);
			else
			if(getItemViewType(position) == 2)
				view = getRetryView(position, convertView, parent);
			else
				view = getItemView(position, convertView, parent);
			
			// start loading the next page when the list nears its end
			int itemcount = getDataCount();
			// With threshold 5 and 20 rows, the next page starts once position 14 or later is
			// requested. The footer row never starts a load, because it returns in the branch
			// above.
			if(position >= (itemcount - 1 - getPreloadThreshold()) && itemcount < getMaxCount() && canLoadMore() && hasMore)
				loadNextPage();
			
			// A null view, such as the one the default getRetryView returns, is logged and
			// replaced with an empty View.
			if(view == null)
			{
				Logger.logWithTrace("Found NULL view at " + position + "!", new Exception());
				view = new View(getContext());
			}
		}
		return view;
	}

	protected volatile boolean loadMoreEnabled;
	private int footerHeight;
	/**
	 * This class only reads this flag, in getCount, to decide whether a retry row is counted.
	 */
	protected volatile boolean footerVisible;

	private boolean hasFooter()
	{
		// A value of -1 means the height has not been read yet. It is read from the list view
		// while still -1, and only PinnedHeaderListView and BaseGridView supply one. No data, or a
		// height of 0 or less, means no footer row.
		if(footerHeight == -1 && listView != null)
			if(listView instanceof PinnedHeaderListView)
			{
				footerHeight = ((PinnedHeaderListView)listView).getFooterHeight();
				if(footerHeight > 0)
					((PinnedHeaderListView)listView).setFooterDividersEnabled(false);
			} else
			if(listView instanceof BaseGridView)
				footerHeight = ((BaseGridView)listView).getFooterHeight();
		return getDataCount() > 0 && footerHeight > 0;
	}

	public void setListView(AbsListView absListView)
	{
		listView = absListView;
	}

	


}
