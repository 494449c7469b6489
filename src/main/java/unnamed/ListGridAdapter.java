/*
 * The worker thread fetches each page into a fresh list through loadData, then posts onPageLoaded
 * to the activity. That method either appends the page or flags the failure, clears loading and
 * redraws. While a page loads, getLoadingView supplies the footer cell; after a failure,
 * getRetryView does. retryLoad and onRefresh reset the failure flag, the footer and hasMore so
 * that loading can start again. The load work itself goes through TaskQueue in executeLoad.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged adapter for a GridView, the grid sibling of BaseListAdapter. Pages come from loadData on
 * a worker thread and are added on the UI thread; a short page ends the paging, and a failed one
 * shows a retry cell until retryLoad.
 */
public abstract class ListGridAdapter extends ItemListAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Appended in onPageLoaded and cleared in onRefresh; loadData also receives it as refreshDatas
	 * and reads it from the worker thread.
	 */
	protected final List dataList;
	private final MarketActivity activity;
	private final GridView gridView;
	/**
	 * Set on the UI thread after a failed page; volatile so that a read from another thread sees
	 * the latest value.
	 */
	private volatile boolean loadFailed;

	public ListGridAdapter(MarketActivity activity, List dataList, GridView gridView) {
		this(activity, dataList, gridView, true);
	}

	public ListGridAdapter(MarketActivity activity, List dataList, GridView gridView,
			boolean addItemListener) {
		super(activity);
		this.activity = activity;
		// A null list becomes an empty one, so getDataCount and getItem never have to check for
		// null.
		this.dataList = dataList != null ? dataList : new ArrayList();
		this.gridView = gridView;
		setListView(gridView);
		loadMoreEnabled = true;
		// With addItemListener false, the grid's item click listener is left as it was.
		if (addItemListener && gridView != null) {
			gridView.setOnItemClickListener(this);
		}
	}

	/**
	 * Loads one page on a worker thread: the page's items go into datas, and refreshDatas is the
	 * adapter's list they will join. Returns the request's result code.
	 */
	protected abstract int loadData(List datas, List refreshDatas, int startIndex, int pageSize);

	/**
	 * The holder that shows the item at position, reusing itemHost when it fits.
	 */
	protected abstract ItemHost getItemHost(int position, ItemHost itemHost);

	public MarketActivity getActivity() {
		return activity;
	}

	public GridView getListView() {
		return gridView;
	}

	@Override
	protected ItemHost createHolder(int position, ItemHost holder) {
		return getItemHost(position, holder);
	}

	@Override
	public int getDataCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when earlier items are removed,
		// as onRefresh does.
		return position;
	}

	public boolean hasMore() {
		// A failed page stops further loads until retryLoad or onRefresh clears loadFailed, even
		// while more pages exist.
		return isHasMore() && !loadFailed;
	}

	@Override
	public boolean canLoadMore() {
		return hasMore();
	}

	/**
	 * Where the next page starts, given the items loaded so far.
	 */
	protected int getStartOffset(int currentCount, int visibleItems) {
		// By default the next page starts right after the loaded items: 40 loaded gives 40.
		// Subclasses may override this; getRowViewType passes pageSize as visibleItems.
		return currentCount;
	}

	/**
	 * Runs on the worker thread that PagingListAdapter starts for the next page.
	 */
	@Override
	protected int getRowViewType(int startIndex, int pageSize) {
		// A fresh list for each call, so the worker fills it without touching dataList, which the
		// grid reads on the UI thread.
		final List page = new ArrayList(pageSize);
		final int requestSize = pageSize;
		final int code = loadData(page, dataList, getStartOffset(startIndex, pageSize), pageSize);
		// Appending is posted to the activity, so dataList grows on the UI thread, next to the
		// grid that reads it.
		activity.post(new Runnable() {
			@Override
			public void run() {
				onPageLoaded(page, requestSize, code);
			}
		});
		return code;
	}

	final void onPageLoaded(List page, int requestSize, int code) {
		// On failure the page's items are dropped, and loadFailed turns hasMore false.
		if (CachedRequest.isFailureCode(code)) {
			// The retry cell takes the loading cell's place.
			loadFailed = true;
			footerVisible = true;
		} else {
			dataList.addAll(page);
			// A short page is the last one: 20 asked and 13 returned ends paging, while exactly 20
			// keeps it on until a later page comes back short.
			if (page.size() < requestSize) {
				setHasMore(false);
			}
		}
		// Cleared on both the success and the failure path, before the views are refreshed.
		loading = false;
		notifyDataSetChanged();
	}

	@Override
	protected void executeLoad(Runnable work, Runnable complete) {
		// The shared TaskQueue runs the work; RunnableTask gets this adapter, the work and the
		// completion callback.
		TaskQueue.getInstance().offerTask(new RunnableTask(this, work, complete));
	}

	/**
	 * The cell shown while the next page loads.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// A new 48dp cell on every call with a centred ProgressBar; convertView is not reused.
		FrameLayout cell = new FrameLayout(activity);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				activity.dip2px(48)));
		cell.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return cell;
	}

	@Override
	public View getLoadingView(int position, View convertView, ViewGroup parent) {
		View view = getCustomView(position, convertView, parent);
		// An override of getCustomView that returns null still yields an empty view, because an
		// adapter must not hand the list a null view.
		return view != null ? view : new View(activity);
	}

	@Override
	public View getRetryView(int position, View convertView, ViewGroup parent) {
		Button retry = new Button(activity);
		retry.setText(R.string.network_retry);
		// The button's clicks go to GridRetryClickListener, which is built with this adapter.
		retry.setOnClickListener(new GridRetryClickListener(this));
		return retry;
	}

	/**
	 * Tries the failed page again.
	 */
	public void retryLoad() {
		// Clearing the flag and restoring hasMore lets canLoadMore report true again, so the next
		// load attempt can run.
		loadFailed = false;
		footerVisible = false;
		setHasMore(true);
		notifyDataSetChanged();
	}

	/**
	 * Drops the loaded items and starts again from the first page.
	 */
	protected void onRefresh() {
		// The items are dropped first, then every paging flag is reset as if the adapter were new.
		dataList.clear();
		loadFailed = false;
		footerVisible = false;
		setHasMore(true);
		notifyDataSetChanged();
	}
}
