/*
 * Dialog button handler that clears the adapter's selected download and passes its stored id and
 * row to toggleDownload, which cancels the download unless it is ready.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDownloadClickListener2 implements
		android.content.DialogInterface.OnClickListener {

	final DownloadListAdapter outer;
	final long downloadId;
	final DownloadItemView holder;

	CancelDownloadClickListener2(DownloadListAdapter downloadlistadapter,
			long downloadId, DownloadItemView downloaditemview) {
		outer = downloadlistadapter;
		this.downloadId = downloadId;
		holder = downloaditemview;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.selectedDownloadId = null;
		outer.toggleDownload(downloadId, holder);
	}
}
