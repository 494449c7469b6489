/*
 * Dialog button handler that clears the adapter's selection, cancels every download through
 * DownloadManager2 and records a DOWNLOAD_TASK event with code 3.
 */
package unnamed;

import android.content.DialogInterface;

class DeleteAllDownloadsClickListener implements
		android.content.DialogInterface.OnClickListener {

	final DownloadListAdapter outer;

	DeleteAllDownloadsClickListener(DownloadListAdapter downloadlistadapter) {
		outer = downloadlistadapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.selectedDownloadId = null;
		DownloadManager2.getInstance(outer.getActivity()).cancelAll();
		BehaviorAnalyzer.getInstance(outer.getActivity()).recordEvent(
				"DOWNLOAD_TASK", 3);
	}
}
