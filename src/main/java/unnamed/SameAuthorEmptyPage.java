/*
 * State page for SameAuthorActivity. fillContent triggers loading the author's apps and returns
 * that call's result. isContentAvailable requires the list to be non-null and non-empty.
 * createLoadedView asks the activity to build the list view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.SameAuthorActivity;

public class SameAuthorEmptyPage extends StateFrameLayout {

	final SameAuthorActivity activity;

	public SameAuthorEmptyPage(SameAuthorActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean fillContent(View lastContentView) {
		return SameAuthorActivity.callLoadAuthorApps(activity);
	}

	@Override
	public View createLoadedView() {
		return SameAuthorActivity.callCreateListView(activity);
	}

	@Override
	public boolean isContentAvailable() {
		return SameAuthorActivity.getAuthorApps(activity) != null
				&& SameAuthorActivity.getAuthorApps(activity).size() > 0;
	}

}
