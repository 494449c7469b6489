package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * Refreshes the row state first, then the size line, then the recommend widget.
 */
class RefreshItemRunnable2 implements Runnable {
	final AppDownloadItem holder;
	final AppInfo info;
	final TimelineListAdapter owner;
	final Integer progress;
	final int position;

	RefreshItemRunnable2(TimelineListAdapter owner2, AppDownloadItem holder2,
			Integer progress2, int position2, AppInfo info2) {
		owner = owner2;
		holder = holder2;
		progress = progress2;
		position = position2;
		info = info2;
	}

	@Override
	public void run() {
		holder.refreshStateFor(progress);
		owner.bindItemSize(position, holder, info);
		owner.bindDownloadProgress(holder, info);
	}
}
