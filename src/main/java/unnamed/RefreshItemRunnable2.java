/*
 * TimelineListAdapter.refreshPackageItems posts this for each item view whose package name matches
 * a package change. It refreshes that item's state, size text and recommend widget, in that order.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class RefreshItemRunnable2 implements Runnable {
	final AppDownloadItem holder;
	final AppInfo info;
	final TimelineListAdapter owner;
	final Integer progress;
	final int position;

	RefreshItemRunnable2(TimelineListAdapter timelineAdapter, AppDownloadItem itemHolder,
			Integer progressValue, int rowPosition, AppInfo appInfo) {
		owner = timelineAdapter;
		holder = itemHolder;
		progress = progressValue;
		position = rowPosition;
		info = appInfo;
	}

	@Override
	public void run() {
		// The only caller always passes null for progress. position is the item's index in
		// getItemViews, and getSubtitle does not use it.
		holder.refreshStateFor(progress);
		owner.bindItemSize(position, holder, info);
		owner.bindDownloadProgress(holder, info);
	}
}
