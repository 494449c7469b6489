/*
 * TimelineListAdapter.onOpClick queues this on SerialTaskExecutor after it launches an app whose
 * file type is 3.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class DeleteAppRunnable implements Runnable {
	final AppInfo info;
	final TimelineListAdapter owner;

	DeleteAppRunnable(TimelineListAdapter adapter, AppInfo appInfo) {
		owner = adapter;
		info = appInfo;
	}

	@Override
	public void run() {
		// Only a nonzero result from updateAccessTime reloads the completed list and reports a
		// change for this app's id.
		if (BookshelfDao.getInstance((owner).getActivity()).updateAccessTime(
				info.getAid()) != 0) {
			DownloadManager2.getInstance((owner).getActivity()).getCompletedList();
			DownloadManager2.getInstance((owner).context)
					.notifyDownloadChanged(info.getAid());
		}
	}
}
