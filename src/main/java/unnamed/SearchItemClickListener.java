/*
 * Handles a tap on a suggestion row in a dialog. It puts the chosen string into the search input,
 * moves the cursor to its end, dismisses the dialog and runs a search with mode 4.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.ui.SearchActivity;

import java.util.List;

public class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final SearchActivity activity;

	final List<String> suggestions;

	final BaseDialog dialog;

	public SearchItemClickListener(SearchActivity activity,
			List<String> suggestions, BaseDialog dialog) {
		this.activity = activity;
		this.suggestions = suggestions;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes suggestions directly, so the list must match the dialog's rows one to
		// one.
		String keyword = suggestions.get(position);
		SearchActivity.getSearchInput(activity).setText(keyword);
		SearchActivity.getSearchInput(activity).setSelection(keyword.length());
		activity.dismissDialogSafe(dialog);
		SearchActivity.searchWithMode(activity, 4);
	}

}
