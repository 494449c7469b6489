/*
 * Dialog button handler that starts the SearchActivity's asynchronous hot-keyword load and then
 * dismisses the dialog. Which button was pressed is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.SearchActivity;

public class SearchClearDialogListener implements DialogInterface.OnClickListener {

	final SearchActivity activity;

	public SearchClearDialogListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SearchActivity.loadHotKeywordsAsync(activity);
		dialog.dismiss();
	}

}
