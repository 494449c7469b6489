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

	RefreshItemRunnable2(TimelineListAdapter owner, AppDownloadItem holder,
			Integer progress, int position, AppInfo info) {
		this.owner = owner;
		this.holder = holder;
		this.progress = progress;
		this.position = position;
		this.info = info;
	}

	@Override
	public void run() {
		holder.refreshStateFor(progress);
		owner.bindItemSize(position, holder, info);
		owner.bindDownloadProgress(holder, info);
	}
}
