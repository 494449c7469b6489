/*
 * TimelineListAdapter.refreshDownloadItems posts this for each item view whose app id matches. It
 * reapplies the item's state, size text and recommend widget.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class RefreshItemAltRunnable implements Runnable {
	final AppDownloadItem holder;
	final AppInfo info;
	final TimelineListAdapter owner;
	final Integer progress;
	final int position;

	RefreshItemAltRunnable(TimelineListAdapter owner2, AppDownloadItem holder2,
			Integer progress2, int position2, AppInfo info2) {
		owner = owner2;
		holder = holder2;
		progress = progress2;
		position = position2;
		info = info2;
	}

	@Override
	public void run() {
		// The state is refreshed first. The only caller always passes null for progress.
		holder.refreshStateFor(progress);
		owner.bindItemSize(position, holder, info);
		owner.bindDownloadProgress(holder, info);
	}
}
