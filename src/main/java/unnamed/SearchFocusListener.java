/*
 * Focus listener that acts only for EditText views. It shows the search input's cursor while
 * focused, hides it otherwise, and calls refreshMode when focus is gained.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.priravan.market.ui.SearchActivity;

public class SearchFocusListener implements View.OnFocusChangeListener {

	final SearchActivity activity;

	public SearchFocusListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (view != null && view instanceof EditText) {
			SearchActivity.getSearchInput(activity).setCursorVisible(hasFocus);
			if (hasFocus) {
				activity.refreshMode();
			}
		}

	}

}
