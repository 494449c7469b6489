/*
 * Dialog button handler that calls DownloadManager2's updateDownloadAndNotify for the stored id
 * with both flags false, using the activity's base context, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.SearchActivity;

public class SearchDeleteDialogListener implements DialogInterface.OnClickListener {

	final SearchActivity activity;

	final long id;

	public SearchDeleteDialogListener(SearchActivity activity, long id) {
		this.activity = activity;
		this.id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadManager2.getInstance(activity.getBaseContext()).updateDownloadAndNotify(
				id, false, false);
		dialog.dismiss();
	}

}
