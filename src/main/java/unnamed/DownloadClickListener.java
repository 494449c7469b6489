/*
 * Dialog button handler that runs the download check for the held app and join type. Then, for a
 * download in state 5 that is not ready, it updates that download and its notification, but only
 * if the join type has bit 4 set.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
	final JoinActionDialogTask holder;

	DownloadClickListener(JoinActionDialogTask task) {
	    holder = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		holder.jsInterface.checkDownload(holder.appInfo, holder.joinType); 
		Integer downloadState = DownloadManager2.getInstance(holder.jsInterface.mActivity)
				.getDownloadState(holder.appInfo.getAid());
		// The null test comes first because the state is an Integer, and unboxing null for the ==
		// 5 comparison would throw.
		if (downloadState != null
				&& downloadState == 5
				&& DownloadManager2.getInstance(holder.jsInterface.mActivity).isDownloadReady(holder.appInfo.getAid())
						== false) {
			if ((holder.joinType & 4) == 4) {
				DownloadManager2.getInstance(holder.jsInterface.mActivity).updateDownloadAndNotify
						(holder.appInfo.getAid(), false, false);
			}
		}
	}
}
