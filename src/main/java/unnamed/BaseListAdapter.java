/*
 * Keeps the adapter's own list of items, plus an optional list of banner entries, for a list that
 * loads page by page through the subclass's fetchItems. The constructor copies in any seed items,
 * wires the ListView click callbacks and posts a first loadMore. Later pages come through
 * getRowViewType, which may run off the UI thread: it fetches into local vectors, applies them on
 * the UI thread and waits for that step to finish. updateItems, setBannerList and
 * updateItemsAndBanner replace the contents outright; they run at once on the UI thread and
 * otherwise post a runnable. hasMore, loadedCount and loadBlocked control whether another page is
 * requested.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import android.util.TypedValue;

public abstract class BaseListAdapter extends ItemListAdapter implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Always a fresh ArrayList owned by the adapter; entries arrive only through addItems, which
	 * drops filtered entries and duplicates.
	 */
	protected List items;
	private MarketActivity activity;
	/**
	 * Stays null until addBannerItems gets a non-empty list. Being copy-on-write,
	 * shiftBannerPositions can iterate it while the UI thread appends without a
	 * ConcurrentModificationException.
	 */
	protected CopyOnWriteArrayList bannerItems;
	private View footerView;
	/**
	 * Counts entries the server has returned, not entries kept, and is passed to fetchItems as the
	 * start of the next page. Duplicates dropped by addIfAbsent still advance it.
	 */
	private int loadedCount;
	/**
	 * Volatile because canLoadMore may read it on one thread while another thread writes it.
	 */
	volatile boolean hasMore;
	/**
	 * While true, isRowValid returns false; showSpinner and unblockLoading clear it.
	 */
	private volatile boolean loadBlocked = false;
	Button refreshButton;
	RelativeLayout spinnerBg;

	/**
	 * Banners are added after the main constructor, so fixBannerPositions compares their levels
	 * against the seed items already loaded.
	 */
	public BaseListAdapter(MarketActivity activity, List items,
			List bannerItems, ListView listView) {
		this(activity, items, listView, true);

		if (bannerItems != null) {
			this.addBannerItems(bannerItems);
		}
	}

	public BaseListAdapter(MarketActivity activity, List items, ListView listView) {
		this(activity, items, listView, true);
	}

	public BaseListAdapter(MarketActivity activity, List items,
			ListView listView, boolean addItemListener) {
		super(activity);
		this.activity = activity;
		this.items = new ArrayList();
		if (items != null) {
			this.addItems(items);
			// With a preload count of 20, a seed of 12 items disables load-more and a seed of 20
			// enables it.
			this.loadedCount = items.size();
			if (this.loadedCount < this.getPreloadCount()) {
				this.hasMore = false;
				this.setLoadMoreEnabled(false);
			} else {
				this.hasMore = true;
				this.setLoadMoreEnabled(true);
			}
		}

		if (listView != null) {
			this.setListView(listView);
			if (addItemListener) {
				listView.setOnItemClickListener(this);
				listView.setOnItemLongClickListener(this);
			}
		}

		this.hasMore = true;
		// Posted, so that a subclass constructor has set its own fields (its page or tab) before
		// the load reads them on a worker thread.
		activity.post(new Runnable() {
			@Override
			public void run() {
				loadMore(0, (Runnable) null, (Runnable) null);
			}
		});
	}

	protected MarketActivity getActivity() {
		return this.activity;
	}

	protected List getItems() {
		return this.items;
	}

	protected DownloadManager2 getDownloadManager() {
		return DownloadManager2.getInstance(this.activity);
	}

	protected AppManager getAppManager() {
		return AppManager.getInstance(this.activity);
	}

	protected void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	@Override
	public void setListView(AbsListView listView) {
		super.setListView(listView);
		if (listView instanceof MarketListView) {
		}

	}

	@Override
	public int getDataCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the position is out of range; getItemView depends
		// on this to fall back to the recycled view.
		return position >= 0 && position < this.items.size() ? this.items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so an item's id changes whenever items before it are inserted
		// or removed.
		return position;
	}

	/**
	 * With this default no two items ever match, so addIfAbsent appends everything; override it to
	 * remove duplicates.
	 */
	public boolean isSameItem(Object item, Object other) {
		return false;
	}

	protected boolean isFiltered(Object item) {
		return false;
	}

	public void blockLoading() {
		this.loadBlocked = true;
	}

	public void unblockLoading() {
		this.loadBlocked = false;
	}

	public void refreshAdapter() {
		this.getActivity().refreshAdapterViewSafe(this);
	}

	/**
	 * Drops the loaded items and pages again from the start. Subclasses set their one-shot request
	 * flags before calling it.
	 */
	protected void reload() {
		this.items.clear();
		this.loadedCount = 0;
		this.hasMore = true;
		this.footerVisible = false;
		this.refreshAdapter();
	}

	/**
	 * A linear scan for each candidate, so adding m items to n existing ones costs about n×m
	 * isSameItem calls.
	 */
	private boolean addIfAbsent(Object item) {
		boolean found = false;

		int i = 0;
		while (i < this.items.size()) {
			if (isSameItem(item, this.items.get(i))) {
				found = true;
				break;
			}

			i++;
		}

		// Short-circuits: add runs only when no match was found; ArrayList.add then returns true.
		return !found && this.items.add(item);
	}

	/**
	 * Appends the new banners, lets AppManager filter the whole banner list in place, then
	 * reassigns positions for banners that fall outside the items. A null or empty argument
	 * changes nothing and leaves bannerItems null if it was null.
	 */
	protected void addBannerItems(List senders) {
		if (senders != null && senders.size() > 0) {
			if (this.bannerItems == null) {
				this.bannerItems = new CopyOnWriteArrayList();
			}

			this.bannerItems.addAll(senders);
			this.getAppManager().filterBanners(this.bannerItems);
			if (this.bannerItems.size() > 0) {
				this.fixBannerPositions(this.bannerItems);
			}

		}
	}

	/**
	 * A banner's level is its row index. With 10 items and banners at levels 3 and 15: 3 is below
	 * 10 and unflagged, so it stays and the counter becomes 11; 15 is not below 10, so it becomes
	 * 11, is flagged, and the counter becomes 12. A banner that is already flagged always takes
	 * the next counter slot.
	 */
	protected void fixBannerPositions(List banners) {
		if (banners != null) {
			int level = this.items == null ? 0 : this.items.size();
			Iterator iterator = banners.iterator();

			while (iterator.hasNext()) {
				BaseInfo banner = (BaseInfo) iterator.next();
				if (banner.getLevel() < this.items.size() && !banner.isFlagged()) {
					level++;
				} else {
					banner.setLevel(level);
					banner.setFlagged(true);
					Logger.warn("Invalid banner position update pos "
							+ level + ", id " + banner.getPackageName());
					++level;
				}
			}

		}
	}

	/**
	 * Walks a snapshot of the argument and returns how many entries were actually added. The inner
	 * loop skips filtered entries and the outer loop skips entries addIfAbsent rejects.
	 */
	protected int addItems(List itemList) {
		int addedItemCount = 0;

		if (itemList != null) {
			List copy = new ArrayList(itemList);
			Iterator iterator = copy.iterator();

			while (true) {
				Object item;
				do {
					do {
						if (!iterator.hasNext()) {
							return addedItemCount;
						}

						item = iterator.next();
					} while (this.isFiltered(item));
				} while (!this.addIfAbsent(item));

				++addedItemCount;
			}
		}

		return addedItemCount;
	}

	/**
	 * Compares the UI thread id the activity reports with the calling thread's id to choose
	 * between applying now and posting.
	 */
	public final void updateItems(List items) {
		if (this.getActivity().getUIThreadId() == android.os.Process.myTid()) {
			this.applyItems(items);
		} else {
			this.getActivity()
					.post(new ItemsUpdateRunnable(this, items));
		}

	}

	private void applyItems(List items) {
		this.replaceItems(items);
		this.onDataRefreshed();
		this.getActivity().refreshAdapterViewSafe(this);
	}

	/**
	 * The identity check matters: clearing this.items when it is the argument would empty the
	 * source before the copy.
	 */
	private void replaceItems(List items) {
		if (this.items != items) {
			this.items.clear();
			this.addItems(items);
		}

		// Runs even when the list is unchanged, so passing the adapter's own list re-evaluates
		// hasMore from its size.
		this.updateHasMore(items);
	}

	protected void updateHasMore(List items) {
		if (items != null) {
			this.loadedCount = items.size();
		} else {
			this.loadedCount = 0;
		}

		if (this.loadedCount < this.getPreloadCount()) {
			this.hasMore = false;
			this.setLoadMoreEnabled(false);
		} else {
			this.hasMore = true;
			this.setLoadMoreEnabled(true);
		}

	}

	public final void setBannerList(List items) {
		if (this.getActivity().getUIThreadId() == android.os.Process.myTid()) {
			this.applyBannerItems(items);
		} else {
			this.getActivity().post(new BannerUpdateRunnable(this, items));
		}

	}

	final void applyBannerItems(List items) {
		this.applyBanner(items);
		this.onDataRefreshed();
		this.getActivity().refreshAdapterViewSafe(this);
	}

	/**
	 * A null argument keeps the current banners. When isBannerRefreshable is true, load-more then
	 * follows whether this banner batch is non-empty, overriding the decision updateHasMore has
	 * just made in applyItemsAndBanner.
	 */
	private void applyBanner(List items) {
		if (items != null && this.bannerItems != items) {
			if (this.bannerItems != null) {
				this.bannerItems.clear();
			}

			this.addBannerItems(items);
		}

		if (this.isBannerRefreshable()) {
			if (items != null && items.size() > 0) {
				this.hasMore = true;
				this.setLoadMoreEnabled(true);
			} else {
				this.hasMore = false;
				this.setLoadMoreEnabled(false);
			}
		}

	}

	protected boolean isBannerRefreshable() {
		return false;
	}

	protected void onItemsChanged(List items) {
	}

	/**
	 * On the UI-thread path, onItemsChanged sees the new list before replaceItems copies it.
	 */
	public final void updateItemsAndBanner(List items, List banners) {
		if (this.getActivity().getUIThreadId() == android.os.Process.myTid()) {
			this.onItemsChanged(items);
			this.applyItemsAndBanner(items, banners);
		} else {
			this.getActivity()
					.post(new ItemsAndBannerUpdateRunnable(this, items, banners));
		}

	}

	private void applyItemsAndBanner(List items, List banners) {
		this.replaceItems(items);
		this.applyBanner(banners);
		this.onDataRefreshed();
		this.getActivity().refreshAdapterViewSafe(this);
	}

	protected void onDataRefreshed() {
	}

	@Override
	protected int getExtraViewTypeCount() {
		return 1;
	}

	@Override
	protected int getCustomViewType(int position) {
		return 3;
	}

	@Override
	protected ItemHost createHolder(int viewType, ItemHost holder) {
		return null;
	}

	@Override
	public boolean canLoadMore() {
		return this.hasMore;
	}

	/**
	 * Reapplies the themed background to the refresh button after each data change, but only while
	 * the button is visible.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (this.refreshButton != null
				&& this.refreshButton.getVisibility() == View.VISIBLE) {
			this.refreshButton.setBackgroundDrawable(this.activity
					.getThemeDrawable(R.drawable.btn_log));
		}

	}

	@Override
	protected View getItemView(int position, View recycledView, ViewGroup parent) {
		return this.getItem(position) != null ? super.getItemView(position,
				recycledView, parent) : recycledView;
	}

	/**
	 * Acts only when the item's owner is a BaseListItem; otherwise the superclass is not called at
	 * all. The marquee change is wrapped in suppressLayout and resumeLayout on that owner.
	 */
	@Override
	public void setItemMarquee(ImageLoadCallback item, boolean marquee) {
		Object target = null;
		if (item != null) {
			if (item.getOwner() instanceof BaseListItem) {
				target = item.getOwner();
			} else {
				target = null;
			}
		}

		if (target != null) {
			((BaseListItem) target).suppressLayout();
			super.setItemMarquee(item, marquee);
			((BaseListItem) target).resumeLayout();
		}

	}

	@Override
	protected boolean isRowValid(int firstVisibleItem, int rowCount) {
		return !this.loadBlocked;
	}

	/**
	 * Counts existing banners whose version code is 10 or 11 and moves every incoming banner down
	 * by that count. With two such banners, an incoming level of 5 becomes 7.
	 */
	protected void shiftBannerPositions(List response) {
		if (response != null && response.size() != 0) {
			int shift = 0;
			if (this.bannerItems != null && this.bannerItems.size() > 0) {
				Iterator iterator = this.bannerItems.iterator();

				while (iterator.hasNext()) {
					BaseInfo banner = (BaseInfo) iterator.next();
					if (banner.getVersionCode() == 11
							|| banner.getVersionCode() == 10) {
						++shift;
					}
				}
			}

			if (shift > 0) {
				Iterator responseIterator = response.iterator();

				while (responseIterator.hasNext()) {
					BaseInfo incoming = (BaseInfo) responseIterator.next();
					incoming.setLevel(incoming.getLevel() + shift);
				}
			}

		}
	}

	/**
	 * Fetches the page that starts at loadedCount. If it is non-empty, the list changes are
	 * wrapped in a FutureTask that runs on the UI thread. On the UI thread the task runs directly,
	 * because posting it and then blocking in get() would wait for a thread that is itself
	 * waiting. The result runnable is posted whatever the count or response code, including zero.
	 */
	@Override
	protected int getRowViewType(int startPosition, int requestSize) {
		int addItems = 0;
		Logger.debug("Req onLoadMore before mLoadedCount："
				+ this.loadedCount + " startPosition"
				+ startPosition + " requestSize:" + requestSize);
		final Vector response = new Vector(requestSize);
		final Vector bannerResponse = new Vector();
		int responseCode = this.fetchItems(response, bannerResponse,
				this.getLoadedCount(), requestSize);
		this.shiftBannerPositions(bannerResponse);
		final int itemCount = this.countResponse(response, bannerResponse);
		if (itemCount > 0) {
			FutureTask<Integer> apply = new FutureTask<Integer>(new Callable<Integer>() {
				@Override
				public Integer call() {
					// Advances by the response size, not by the number added; e.g. 20 returned
					// with 3 duplicates moves loadedCount by 20 while added is 17.
					loadedCount += itemCount;
					int added = addItems(response);
					addBannerItems(bannerResponse);
					notifyDataSetChanged();
					return added;
				}
			});
			if (this.getActivity().getUIThreadId() == android.os.Process.myTid()) {
				apply.run();
			} else {
				this.getActivity().post(apply);
			}
			try {
				// Blocks the calling thread until the UI thread has applied the page, so the
				// returned count is final. On interruption the flag is restored and 0 is returned.
				addItems = apply.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				// Rethrows the failure from the UI-side apply as an unchecked exception carrying
				// its cause.
				throw new RuntimeException(e.getCause());
			}
		}

		Logger.debug("Rsp onLoadMore after mLoadedCount "
				+ this.loadedCount + " addedCount:" + addItems
				+ " responseSize:" + itemCount);
		this.getActivity().post(
				new LoadMoreResultRunnable(this, itemCount, requestSize, responseCode));
		return addItems;
	}

	/**
	 * The default ignores bannerResponse, so a page containing only banners counts as empty and
	 * nothing is applied.
	 */
	protected int countResponse(List response, List bannerResponse) {
		return response == null ? 0 : response.size();
	}

	protected void setLoadedCount(int loadedCount) {
		this.loadedCount = loadedCount;
	}

	protected int getLoadedCount() {
		return this.loadedCount;
	}

	protected boolean isSuccessCode(int retCode) {
		return !CachedRequest.isFailureCode(retCode);
	}

	protected abstract int fetchItems(List response, List bannerResponse, int startPosition, int requestSize);

	/**
	 * The footer is inflated and styled once, then cached; later calls ignore convertView and
	 * return that same view.
	 */
	@Override
	public View getLoadingView(int position, View convertView, ViewGroup parent) {
		if (this.footerView == null) {
			View view = this.getActivity()
					.inflate(R.layout.list_load_more);
			this.refreshButton = (Button) view.findViewById(R.id.btn_refresh);
			this.refreshButton.setBackgroundDrawable(this.activity
					.getThemeDrawable(R.drawable.btn_log));
			this.refreshButton.setTextColor(this.activity
					.getThemeColor(R.color.btn_default));
			// Pixels, matching the pixel size the theme returns.
			this.refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.activity
							.getThemeDimensionPixel(R.dimen.list_item_op_text_size));
			android.widget.RelativeLayout.LayoutParams btnLps = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, this.activity
							.getThemeDimensionPixel(R.dimen.list_item_op_height));
			// 3dp of vertical margin and 4dp of horizontal margin around the refresh button.
			btnLps.topMargin = btnLps.bottomMargin = this.activity
					.dip2px(3.0F);
			btnLps.leftMargin = btnLps.rightMargin = this.activity
					.dip2px(4.0F);
			this.refreshButton.setLayoutParams(btnLps);
			this.refreshButton
					.setOnClickListener(new RefreshClickListener(this));
			AnimatedImageView loadingView = new AnimatedImageView(this
					.getActivity());
			loadingView.setImageDrawable(this.getActivity().getThemeDrawable(
					R.drawable.splash_loading));
			this.spinnerBg = (RelativeLayout) view
					.findViewById(R.id.relative_spinner_bg);
			TextView loadingTextView = (TextView) view
					.findViewById(R.id.txt_loading);
			RelativeLayout.LayoutParams loadingLps = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// These place the spinner to the right of
			// the loading text.
			loadingLps.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingLps.addRule(RelativeLayout.RIGHT_OF, loadingTextView.getId());
			this.spinnerBg.addView(loadingView, loadingLps);
			this.footerView = view;
		}

		return this.footerView;
	}

	@Override
	protected void executeLoad(Runnable work, Runnable complete) {
		TaskQueue.getInstance().offerTask(
				new LoadTask(this, work, complete));
	}

	/**
	 * Call only after getLoadingView has built the footer, because refreshButton and spinnerBg are
	 * assigned there.
	 */
	protected void showSpinner() {
		this.refreshButton.setVisibility(View.INVISIBLE);
		this.spinnerBg.setVisibility(View.VISIBLE);
		this.unblockLoading();
	}

	@Override
	public void onItemClick(AdapterView view, View clickedView, int pos,
			long dataRow) {
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The footer's refresh button: shows the spinner again and asks for the page once more.
	 */
	static class RefreshClickListener implements View.OnClickListener {
		final BaseListAdapter adapter;

		RefreshClickListener(BaseListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			adapter.showSpinner();
			// Marks the footer as not shown and sets hasMore, so canLoadMore reports true and the
			// next data change can request the page again.
			adapter.footerVisible = false;
			adapter.setHasMore(true);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A page load on the shared TaskQueue: work on a worker thread, then complete on the UI thread.
	 */
	static class LoadTask extends BackgroundTask2 {
		final BaseListAdapter adapter;
		final Runnable work;
		final Runnable complete;

		LoadTask(BaseListAdapter adapter, Runnable work, Runnable complete) {
			this.adapter = adapter;
			this.work = work;
			this.complete = complete;
		}

		@Override
		protected boolean validateArgs(Object... args) {
			return false;
		}

		@Override
		protected Object doInBackground() {
			// Lowers the worker's priority before running the load, so it competes less with the
			// UI thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			work.run();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The worker thread ends here; the adapter is notified on the UI thread.
			adapter.getActivity().post(complete);
		}
	}
}
